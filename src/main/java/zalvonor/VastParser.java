/*
 * Reads a VAST XML string into a VastDocument tree with a pull parser. parse creates the parser
 * and hands it to parseRoot, which descends through Ad, InLine or Wrapper, Creatives, Creative,
 * Linear and CompanionAds. Each level loops on next() until it reaches its own element's end tag,
 * calling the level below when it sees a child start tag, so every helper must return with the
 * parser on its element's end tag. readText is the shared way to take an element's text and step
 * onto its end tag. The document being built lives in a field that each parse call replaces, and
 * an optional MIME filter drops media files whose type does not contain it.
 */
package zalvonor;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VastParser {

    /**
     * With a null namespace, getAttributeValue matches attributes by name without checking their
     * namespace.
     */
    private static final String NAMESPACE = null;
    /**
     * Substring that a MediaFile type attribute must contain to be kept; null keeps every media
     * file.
     */
    private String mimeFilter;

    /**
     * Replaced on each parse call, so two parses running at once on one instance would share it.
     */
    private VastDocument vastDocument;

    public VastParser() {

    }

    public VastParser(final String filter) {
        mimeFilter = filter;
    }

    /**
     * A failure to create the parser is not thrown and yields an empty VastDocument instead, while
     * malformed XML met during reading propagates as an exception.
     */
    public VastDocument parse(final String vastData) throws Exception {
        XmlPullParser parser;
        parser = createParser(vastData);
        return parseRoot(parser);
    }

    private VastDocument parseRoot(final XmlPullParser parser) throws XmlPullParserException, IOException {
        vastDocument = new VastDocument();
        // A null parser, or a root element other than VAST (compared case-insensitively), returns
        // a document whose version and ads are still unset.
        if (parser != null) {
            // nextTag moves to the root start tag; non-whitespace text before it makes nextTag
            // throw.
            parser.nextTag();
            if (VastConstants.VAST.equalsIgnoreCase(parser.getName())) {
                vastDocument.version = parser.getAttributeValue(NAMESPACE, VastConstants.VERSION);
                parseAdList(parser);
            }
        }
        return vastDocument;
    }

    /**
     * Namespace awareness is turned on. An XmlPullParserException while creating the parser is
     * printed and null is returned, which parseRoot turns into an empty document.
     */
    private XmlPullParser createParser(final String vastData) {
        XmlPullParser parser = null;
        try {
            XmlPullParserFactory parserFactory;
            parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            parser = parserFactory.newPullParser();
            parser.setInput(new StringReader(vastData));
        } catch (final XmlPullParserException e) {
            e.printStackTrace();
        }
        return parser;
    }

    /**
     * Walks the children of VAST up to its end tag. A VAST-level Error element's text goes into
     * adTagUrl, and each Ad gets an entry whose id starts as the id attribute. Each entry is added
     * only after its whole subtree is parsed, so ads keep document order.
     */
    private void parseAdList(final XmlPullParser parser) throws IOException, XmlPullParserException {

        vastDocument.ads = new ArrayList<VastAdEntry>();

        while (parser.next() != XmlPullParser.END_TAG || !VastConstants.VAST.equalsIgnoreCase(parser.getName())) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                if (VastConstants.ERROR.equalsIgnoreCase(name) && parser.getEventType() == XmlPullParser.START_TAG) {
                    vastDocument.adTagUrl = readText(parser);
                } else if (VastConstants.AD.equalsIgnoreCase(name) && parser.getEventType() == XmlPullParser.START_TAG) {
                    final VastAdEntry adEntry = new VastAdEntry();
                    adEntry.id = parser.getAttributeValue(NAMESPACE, "id");
                    parseAdElement(parser, adEntry);
                    vastDocument.ads.add(adEntry);
                }
            }
        }
    }

    /**
     * Returns with the parser on the Ad end tag. A child id element overwrites the id attribute
     * taken earlier, and an Ad holding both InLine and Wrapper gets both set. name may be null on
     * text events, which equalsIgnoreCase treats as no match.
     */
    private void parseAdElement(final XmlPullParser parser, final VastAdEntry adEntry) throws IOException, XmlPullParserException {
        while (parser.next() != XmlPullParser.END_TAG || !VastConstants.AD.equalsIgnoreCase(parser.getName())) {

            final String name = parser.getName();
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (VastConstants.ERROR.equalsIgnoreCase(name) && parser.getEventType() == XmlPullParser.START_TAG) {
                    adEntry.adTagUrl = readText(parser);
                } else if (parser.getEventType() == XmlPullParser.START_TAG && "id".equalsIgnoreCase(name)) {
                    adEntry.id = readText(parser);
                } else if (VastConstants.INLINE.equalsIgnoreCase(name)) {
                    adEntry.inLine = parseInLine(parser);
                } else if (VastConstants.WRAPPER.equalsIgnoreCase(name)) {
                    adEntry.wrapper = parseWrapper(parser);
                }
            }
        }
    }

    /**
     * Collects AdSystem, Error and every Impression in document order; for repeated AdSystem or
     * Error elements the last one wins.
     */
    private VastInline parseInLine(final XmlPullParser parser) throws IOException, XmlPullParserException {

        final VastInline vastInline = new VastInline();
        vastInline.creatives = new ArrayList<VastCreativeEntry>();
        vastInline.impressions = new ArrayList<String>();
        while (parser.next() != XmlPullParser.END_TAG || !VastConstants.INLINE.equalsIgnoreCase(parser.getName())) {

            final String name = parser.getName();
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ("AdSystem".equalsIgnoreCase(name)) {
                        vastInline.adSystem = readText(parser);
                    } else if (VastConstants.ERROR.equalsIgnoreCase(name)) {
                        vastInline.adTagUrl = readText(parser);
                    } else if (VastConstants.IMPRESSION.equalsIgnoreCase(name)) {
                        vastInline.impressions.add(readText(parser));
                    }
                }

                // Creatives is checked outside the text branch above because it has children
                // rather than text. parseCreatives returns on its end tag, so this loop's next()
                // continues with the element that follows.
                if (VastConstants.CREATIVES.equalsIgnoreCase(name)) {
                    parseCreatives(parser, vastInline.creatives);
                }
            }
        }
        return vastInline;
    }

    /**
     * Same walk as parseInLine, but it records VASTAdTagURI where parseInLine records AdSystem.
     */
    private VastWrapper parseWrapper(final XmlPullParser parser) throws IOException, XmlPullParserException {

        final VastWrapper vastWrapper = new VastWrapper();
        vastWrapper.creatives = new ArrayList<VastCreativeEntry>();
        vastWrapper.impressions = new ArrayList<String>();
        while (parser.next() != XmlPullParser.END_TAG || !VastConstants.WRAPPER.equalsIgnoreCase(parser.getName())) {

            final String name = parser.getName();
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (VastConstants.VAST_AD_TAG_URI.equalsIgnoreCase(name)) {
                        vastWrapper.vastAdTagUri = readText(parser);
                    } else if (VastConstants.ERROR.equalsIgnoreCase(name)) {
                        vastWrapper.adTagUrl = readText(parser);
                    } else if (VastConstants.IMPRESSION.equalsIgnoreCase(name)) {
                        vastWrapper.impressions.add(readText(parser));
                    }
                }

                if (VastConstants.CREATIVES.equalsIgnoreCase(name)) {
                    parseCreatives(parser, vastWrapper.creatives);
                }
            }
        }
        return vastWrapper;
    }

    /**
     * Unlike the other helpers, this loop tests the current event before advancing. It starts on
     * the Creatives start tag, so the first check cannot end it, and it stops once the current
     * event is the Creatives end tag. After parseCreative returns on a Creative end tag, next()
     * moves past it.
     */
    private void parseCreatives(final XmlPullParser parser, final List<VastCreativeEntry> creativeList)
            throws XmlPullParserException, IOException {
        while (!VastConstants.CREATIVES.equalsIgnoreCase(parser.getName()) || parser.getEventType() != XmlPullParser.END_TAG) {
            if (VastConstants.CREATIVE.equalsIgnoreCase(parser.getName()) && parser.getEventType() == XmlPullParser.START_TAG) {
                creativeList.add(parseCreative(parser));
            }
            parser.next();
        }

    }

    private VastCreativeEntry parseCreative(final XmlPullParser parser) throws IOException, XmlPullParserException {
        final VastCreativeEntry creative = new VastCreativeEntry();
        creative.companions = new ArrayList<VastCreative>();
        // Taken from the Creative attributes. Child <id> or <sequence> elements read later overwrite them.
        creative.id = parser.getAttributeValue(NAMESPACE, "id");
        creative.sequence = parser.getAttributeValue(NAMESPACE, "sequence");

        // The Linear and CompanionAds sub-parsers each return on their own end tag, leaving this
        // loop to continue until the Creative end tag.
        while (parser.next() != XmlPullParser.END_TAG || !VastConstants.CREATIVE.equalsIgnoreCase(parser.getName())) {
            final String name = parser.getName();
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if ("id".equalsIgnoreCase(name)) {
                        creative.id = readText(parser);
                    } else if ("sequence".equalsIgnoreCase(name)) {
                        creative.sequence = readText(parser);
                    }
                }
                if ("Linear".equalsIgnoreCase(name)) {
                    creative.linear = parseLinear(parser);
                } else if ("CompanionAds".equalsIgnoreCase(name)) {
                    parseCompanions(parser, creative.companions);
                }
            }
        }
        return creative;
    }

    /**
     * The VideoClicks object is attached before reading, so even an empty VideoClicks element
     * leaves a non-null object with an empty tracking list. Only the last ClickThrough is kept,
     * while each ClickTracking is appended.
     */
    private void parseVideoClicks(final XmlPullParser parser, final VastLinear linearCreative) throws XmlPullParserException, IOException {
        final VastExtensions videoClicks = new VastExtensions();
        videoClicks.clickTrackings = new ArrayList<VastText>();
        linearCreative.videoClicks = videoClicks;
        while (parser.next() != XmlPullParser.END_TAG || !"VideoClicks".equalsIgnoreCase(parser.getName())) {
            if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("ClickThrough")) {
                videoClicks.clickThrough = readText(parser);
            } else if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("ClickTracking")) {
                videoClicks.clickTrackings.add(new VastText(readText(parser)));
            }
        }
    }

    /**
     * A Companion start tag opens a new entry, keeping its height, width and id attributes as
     * strings. Every later child up to the next Companion fills that same entry, and children seen
     * before the first Companion are ignored.
     */
    private void parseCompanions(final XmlPullParser parser, final List<VastCreative> companions) throws IOException, XmlPullParserException {

        VastCompanion adCreative = null;
        while (parser.next() != XmlPullParser.END_TAG || !"CompanionAds".equalsIgnoreCase(parser.getName())) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "Companion".equalsIgnoreCase(parser.getName())) {
                    adCreative = new VastCompanion();
                    adCreative.trackingUrls = new ArrayList<VastText>();
                    companions.add(adCreative);
                    adCreative.extensions = new ArrayList<VastTracking>();
                    if (parser.getEventType() == XmlPullParser.START_TAG && "Companion".equalsIgnoreCase(parser.getName())) {
                        adCreative.height = parser.getAttributeValue(NAMESPACE, "height");
                        adCreative.width = parser.getAttributeValue(NAMESPACE, "width");
                        adCreative.id = parser.getAttributeValue(NAMESPACE, "id");
                    }
                }

                // readText leaves the parser on the child's end tag, so within one pass only the
                // first matching check can fire; the START_TAG tests on the checks after it then
                // fail.
                if (adCreative != null) {
                    if (parser.getEventType() == XmlPullParser.START_TAG && "HTMLResource".equalsIgnoreCase(parser.getName())) {
                        adCreative.resourceUrl = readText(parser);
                    } else if (parser.getEventType() == XmlPullParser.START_TAG && "StaticResource".equalsIgnoreCase(parser.getName())) {
                        adCreative.mediaUrl = readText(parser);
                    }

                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("CompanionClickThrough")) {
                        adCreative.clickThrough = readText(parser);
                    }
                    if ("TrackingEvents".equalsIgnoreCase(parser.getName())) {
                        parseCompanionTracking(parser, adCreative);
                    }
                    if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("CompanionClickTracking")) {
                        adCreative.trackingUrls.add(new VastText(readText(parser)));
                    }

                }
            }
        }
    }

    /**
     * The event attribute is read before readText because attributes are available only while the
     * parser sits on the start tag. Each Tracking is appended to the companion's extensions list
     * in document order.
     */
    private void parseCompanionTracking(final XmlPullParser parser, final VastCompanion adCreative) throws XmlPullParserException, IOException {

        while (parser.next() != XmlPullParser.END_TAG || !"TrackingEvents".equalsIgnoreCase(parser.getName())) {
            if (parser.getEventType() == XmlPullParser.START_TAG && "Tracking".equalsIgnoreCase(parser.getName())) {
                final VastTracking tracking = new VastTracking();
                tracking.event = parser.getAttributeValue(NAMESPACE, "event");
                tracking.url = readText(parser);
                adCreative.extensions.add(tracking);
            }
        }

    }

    /**
     * Duration is stored as raw text, not converted to a number; a repeated Duration overwrites
     * the earlier one.
     */
    private VastLinear parseLinear(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final VastLinear linearCreative = new VastLinear();
        linearCreative.trackingEvents = new ArrayList<VastTracking>();
        linearCreative.mediaFiles = new ArrayList<MediaFile>();
        while (parser.next() != XmlPullParser.END_TAG || !"Linear".equalsIgnoreCase(parser.getName())) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                final String name = parser.getName();
                if (parser.getEventType() == XmlPullParser.START_TAG && "Duration".equalsIgnoreCase(name)) {
                    linearCreative.duration = readText(parser);
                } else if ("MediaFiles".equalsIgnoreCase(name)) {
                    parseMediaFiles(parser, linearCreative);
                } else if ("TrackingEvents".equalsIgnoreCase(name)) {
                    parseLinearTracking(parser, linearCreative);
                } else if ("VideoClicks".equalsIgnoreCase(name)) {
                    parseVideoClicks(parser, linearCreative);
                }

            }
        }
        return linearCreative;
    }

    /**
     * Each MediaFile start tag adds one entry through parseMediaFile; other children of MediaFiles
     * are skipped.
     */
    private void parseMediaFiles(final XmlPullParser parser, final VastLinear linearCreative) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG || !"MediaFiles".equalsIgnoreCase(parser.getName())) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "MediaFile".equalsIgnoreCase(parser.getName())) {
                    final List<MediaFile> mediaFileList = linearCreative.mediaFiles;
                    parseMediaFile(parser, mediaFileList);
                }
            }
        }
    }

    /**
     * Called on a MediaFile start tag. The entry is added to the list first and removed again if
     * the filter rejects it. For example, with filter mp4, type video/mp4 is kept and video/webm
     * is removed, while an entry with no type is always kept. In the usual case the loop runs
     * once, because readText takes the URL and lands on the MediaFile end tag, which ends the
     * loop.
     */
    private void parseMediaFile(final XmlPullParser parser, final List<MediaFile> mediaFileList) throws XmlPullParserException, IOException {

        final MediaFile mediaFile = new MediaFile();
        mediaFileList.add(mediaFile);
        String name;
        while (true) {
            name = parser.getName();
            if (parser.getEventType() == XmlPullParser.START_TAG && "MediaFile".equalsIgnoreCase(name)) {
                mediaFile.width = parser.getAttributeValue(NAMESPACE, "width");
                mediaFile.height = parser.getAttributeValue(NAMESPACE, "height");
                mediaFile.type = parser.getAttributeValue(NAMESPACE, "type");
                mediaFile.delivery = parser.getAttributeValue(NAMESPACE, "delivery");
                mediaFile.bitrate = parser.getAttributeValue(NAMESPACE, "bitrate");
                mediaFile.scalable = parser.getAttributeValue(NAMESPACE, "scalable");
                mediaFile.maintainAspectRatio = parser.getAttributeValue(NAMESPACE, "maintainAspectRatio");
            }
            // drop media files whose type does not match the filter
            if (mimeFilter != null && mediaFile.type != null && !mediaFile.type.contains(mimeFilter)) {
                mediaFileList.remove(mediaFile);
            }
            if (parser.getEventType() == XmlPullParser.START_TAG && "MediaFile".equalsIgnoreCase(parser.getName())) {
                // The URL is stored exactly as nextText returns it, with no trimming, and it is
                // read even for an entry the filter has already removed.
                mediaFile.url = readText(parser);
            }

            if (parser.getEventType() == XmlPullParser.END_TAG && "MediaFile".equalsIgnoreCase(parser.getName())) {
                break;
            }
            parser.next();
        }
    }

    /**
     * Works like the companion version: the event attribute first, then the text URL, appended in
     * document order to the linear's trackingEvents.
     */
    private void parseLinearTracking(final XmlPullParser parser, final VastLinear linearCreative) throws XmlPullParserException, IOException {
        while (parser.next() != XmlPullParser.END_TAG || !"TrackingEvents".equalsIgnoreCase(parser.getName())) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "Tracking".equalsIgnoreCase(parser.getName())) {
                    final VastTracking tracking = new VastTracking();
                    tracking.event = parser.getAttributeValue(NAMESPACE, "event");
                    tracking.url = readText(parser);
                    linearCreative.trackingEvents.add(tracking);
                }
            }
        }
    }

    /**
     * nextText returns the element's text and, under the XmlPullParser contract, leaves the parser
     * on that element's end tag; it throws if the element contains child elements. nextTag runs
     * only if the parser ends up elsewhere. Callers rely on landing on the end tag so their loops
     * can see it and move on.
     */
    private String readText(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final String result = parser.nextText();
        if (parser.getEventType() != XmlPullParser.END_TAG) {
            parser.nextTag();
        }
        return result;
    }
}
