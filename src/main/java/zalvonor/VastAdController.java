/*
 * Turns a VAST ad response into lists of tracking, impression, click and ad-tag URLs plus
 * companion and click-through values, and relays playback events to a VmaxAdView. The flow runs
 * like this. initialize stores the request manager, callback and view, then startVastRequest runs
 * a VastParseTask that reports back through onResponse. onResponse runs every parse step, all of
 * which append to the same lists. If the first ad is a wrapper, loadCompanion fetches its target
 * and the fetched body is parsed again. Otherwise the payload is set and the callback receives the
 * document. Most public methods forward to adView only when it is non-null.
 */
package zalvonor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class to process server response and do necessary operations based on the response
 */

public class VastAdController extends AdBase implements AdBase.ResponseListener {

    /**
     * Static slot that resetAd sets back to null.
     */
    private static VastAdController instance;

    /**
     * Linear tracking events pairing an event name with a URL. getCreativeValues filters them by
     * event and removeCreatives drops matches.
     */
    private List<VastTracking> creatives = new ArrayList<VastTracking>();
    /**
     * Impression URLs and the lists below are appended on every parse, so a wrapper chain
     * accumulates entries from each level; only resetAd empties them.
     */
    private List<String> impressions = new ArrayList<String>();
    private List<String> clickTrackers = new ArrayList<String>();
    private List<VastTracking> extensions = new ArrayList<VastTracking>();
    /**
     * Filled from the companion's tracking URLs by parseTrackingUrls.
     */
    private List<String> errorUrls = new ArrayList<String>();
    private List<String> adTagUrls = new ArrayList<String>();

    /**
     * Stored with newlines removed; a later parse with a non-empty value overwrites it.
     */
    private String clickThroughUrl;
    private boolean audioOnly = false;
    /**
     * Weak reference, so holding the controller does not keep the Activity from being collected;
     * setActivity is its only writer.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Most recent parse task, cancelled by stopAd and cancelRequest.
     */
    private VastParseTask vastRequest;

    // Fields for Companion
    private String resourceUrl;
    /**
     * Companion ad parameters with newlines removed; an empty value leaves the previous one in
     * place.
     */
    private String adParameters;

    // Media Url
    private String mediaUrl;
    /**
     * Parsed from the companion's width and height strings; left at the int default of 0 when
     * those are absent.
     */
    private int mediaHeight, mediaWidth;

    /**
     * Target of every forwarded event; null before initialize and after resetAd, when the
     * forwarding methods do nothing.
     */
    private VmaxAdView adView;


    /**
     * Callback which is called when there is an error in the response
     **/
    private HttpRequester.ErrorListener createErrorCallback() {
        return new HttpRequester.ErrorListener() {

            @Override
            public void onErrorResponse(Object errorResponse) {
                // Only acts when a view is attached. It flags adView.k, takes the error-map entry
                // keyed "1001" and adds the error response's text as detail.
                if (adView != null) {
                    adView.k = true;
                    AdError mError = (AdError) AdError.getErrorMap().get("1001");
                    mError.setDetail("Invalid request URL: statusCode" + errorResponse.toString());
                    adView.reportAdError(mError);
                }
            }
        };
    }


    /**
     * Callback which is called when the response is successful
     **/
    private HttpRequester.ResponseListener<String> createSuccessCallback() {
        return new HttpRequester.ResponseListener<String>() {

            @Override
            public void onResponse(String response, Map<String, String> mHeaders) {
                // A body is forwarded only when both it and the header map are non-null. It goes
                // to startVastRequest without params, so a new parse task runs and onResponse
                // appends to the same lists again.
                if (response != null && mHeaders != null) {
                    startVastRequest(response, null);
                }
            }
        };
    }


    /**
     * This method gets the companion resource URL or the media URL with its size
     **/
    private void parseMediaFiles(final VastDocument vastDocument) {
        try {
            // The companion is read from a fixed position: first ad, inline part, second creative
            // (index 1), first companion, with each step guarded. resourceUrl wins, and the media
            // branch runs only when resourceUrl is null. For example, an ad with a single creative
            // matches neither branch and both fields stay unchanged.
            if (vastDocument.ads.get(0).inLine != null && vastDocument.ads.get(0).inLine.creatives != null && vastDocument.ads.get(0).inLine.creatives.size() > 1 && vastDocument.ads.get(0).inLine.creatives.get(1) != null && vastDocument.ads.get(0).inLine.creatives.get(1).companions != null && vastDocument.ads.get(0).inLine.creatives.get(1).companions.size() > 0 && vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0) != null && ((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).resourceUrl != null) {
                resourceUrl = ((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).resourceUrl;
            } else if (vastDocument.ads.get(0).inLine != null && vastDocument.ads.get(0).inLine.creatives != null && vastDocument.ads.get(0).inLine.creatives.size() > 1 && vastDocument.ads.get(0).inLine.creatives.get(1) != null && vastDocument.ads.get(0).inLine.creatives.get(1).companions != null && vastDocument.ads.get(0).inLine.creatives.get(1).companions.size() > 0 && vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0) != null && ((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).mediaUrl != null) {
                mediaUrl = ((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).mediaUrl;
                // Integer.parseInt throws on a non-numeric size such as "auto". The catch below
                // then reports a parse error after mediaUrl has already been assigned.
                if (((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).width != null) {
                    mediaWidth = Integer.parseInt(((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).width);
                }
                if (((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).height != null) {
                    mediaHeight = Integer.parseInt(((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).height);
                }
            }
            Log.d("vmax", "resources=" + resourceUrl + " & " + mediaUrl);
        } catch (Exception e) {
            // Any exception, such as get(0) on an empty ads list, ends in reportError, which
            // reaches the view at most once via reportAdErrorOnce.
            e.printStackTrace();
            reportError("Error in parsing Vast Ad");
        }
    }

    /**
     * Parse the Tracking Urls from the response
     **/
    private void parseTrackingUrls(final VastDocument vastDocument) {
        try {
            // Same guarded companion path as parseMediaFiles; each tracking entry's value is
            // appended to errorUrls.
            if (vastDocument.ads.get(0).inLine != null && vastDocument.ads.get(0).inLine.creatives != null && vastDocument.ads.get(0).inLine.creatives.size() > 1 && vastDocument.ads.get(0).inLine.creatives.get(1) != null && vastDocument.ads.get(0).inLine.creatives.get(1).companions != null && vastDocument.ads.get(0).inLine.creatives.get(1).companions.size() > 0 && vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0) != null && ((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).trackingUrls != null) {
                for (VastText trackingUrl : ((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).trackingUrls) {
                    errorUrls.add(trackingUrl.value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("Error in parsing Vast Ad");
        }
    }


    /**
     * Parse AdParameters from the response
     **/
    private void parseAdParameters(final VastDocument vastDocument) {
        try {
            String adPara = null;
            if (vastDocument.ads.get(0).inLine != null && vastDocument.ads.get(0).inLine.creatives != null && vastDocument.ads.get(0).inLine.creatives.size() > 1 && vastDocument.ads.get(0).inLine.creatives.get(1) != null && vastDocument.ads.get(0).inLine.creatives.get(1).companions != null && vastDocument.ads.get(0).inLine.creatives.get(1).companions.size() > 0 && vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0) != null && ((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).adParameters != null) {
                adPara = ((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).adParameters;
            }

            // Only a non-empty value replaces adParameters; for example "a\nb" is stored as "ab".
            if (adPara != null && !TextUtils.isEmpty(adPara)) {
                adParameters = adPara.replace("\n", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("Error in parsing Vast Ad");
        }
    }

    /**
     * Parse the extensions
     **/
    private void parseExtensions(final VastDocument vastDocument) {
        try {
            List<VastTracking> extension = null;
            // The guard requires a non-empty ads list, an inline part and at least two creatives
            // before taking the first companion's extensions. Anything thrown past the guard is
            // caught and reported.
            if (vastDocument.ads.size() > 0 && vastDocument.ads.get(0).inLine != null && vastDocument.ads.get(0).inLine.creatives.size() >= 2 && vastDocument.ads.get(0).inLine.creatives.get(1).companions != null && vastDocument.ads.get(0).inLine.creatives.get(1).companions.size() > 0) {
                extension = ((VastCompanion) vastDocument.ads.get(0).inLine.creatives.get(1).companions.get(0)).extensions;
            }
            if (extension != null) {
                extensions.addAll(extension);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("Error in parsing Vast Ad");
        }
    }


    /**
     * Parse creatives from vast document response
     **/

    private void parseCreatives(final VastDocument vastDocument) {
        try {
            List<VastTracking> creativesList = null;
            // Wrapper data takes precedence. Tracking events come from the wrapper's first
            // creative when the wrapper has one, otherwise from the inline first creative. A null
            // linear part throws and is reported below.
            if (vastDocument.ads.size() > 0 && vastDocument.ads.get(0).wrapper != null && vastDocument.ads.get(0).wrapper.creatives.size() >= 1) {
                creativesList = vastDocument.ads.get(0).wrapper.creatives.get(0).linear.trackingEvents;
            } else if (vastDocument.ads.size() > 0 && vastDocument.ads.get(0).inLine.creatives.size() >= 1) {
                creativesList = vastDocument.ads.get(0).inLine.creatives.get(0).linear.trackingEvents;
            }
            if (creativesList != null) {
                creatives.addAll(creativesList);
            }
        } catch (Exception e) {
            // Unlike the companion parsers, this one reports without printing the stack trace.
            reportError("Error in parsing Vast Ad");
        }
    }


    /**
     * Parse impressions from response
     **/
    private void parseImpressions(final VastDocument vastDocument) {
        try {
            List<String> impressionsList;
            // Impressions come from the wrapper when present, else from the inline part. A null
            // list makes addAll throw, which ends in reportError.
            if (vastDocument.ads.get(0).wrapper != null) {
                impressionsList = vastDocument.ads.get(0).wrapper.impressions;
            } else {
                impressionsList = vastDocument.ads.get(0).inLine.impressions;
            }
            impressions.addAll(impressionsList);
        } catch (Exception e) {
            reportError("Error in parsing Vast Ad");
        }
    }


    /**
     * Parse AdTagURI from response
     **/
    private void parseAdTagUrls(final VastDocument vastDocument) {
        try {
            String adTagUrlsList = null;
            // Exactly one URL at most is added per parse. It is the first non-empty one among the
            // wrapper or inline adTagUrl, then the document-level one, then the ad-level one. For
            // example, an empty inline value and a document value "x" add "x".
            if (vastDocument.ads.get(0).wrapper != null) {
                adTagUrlsList = vastDocument.ads.get(0).wrapper.adTagUrl;
            } else if (vastDocument != null && vastDocument.ads.get(0).inLine != null) {
                adTagUrlsList = vastDocument.ads.get(0).inLine.adTagUrl;
            }
            if (!TextUtils.isEmpty(adTagUrlsList)) {
                adTagUrls.add(adTagUrlsList);
            } else if (!TextUtils.isEmpty(vastDocument.adTagUrl)) {
                adTagUrls.add(vastDocument.adTagUrl);
            } else if (!TextUtils.isEmpty(vastDocument.ads.get(0).adTagUrl)) {
                adTagUrls.add(vastDocument.ads.get(0).adTagUrl);
            }

        } catch (Exception e) {
            reportError("Error in parsing Vast Ad");
        }
    }

    /**
     * Parse the clickThroughUrl from response
     **/
    private void parseClickThroughUrl(final VastDocument vastDocument) {
        try {
            String clickThroughUrlpath = null;
            // The wrapper's first creative is read with get(0), so an empty creatives list throws
            // IndexOutOfBoundsException and is reported through the catch.
            if (vastDocument.ads.get(0).wrapper != null && vastDocument.ads.get(0).wrapper.creatives != null && vastDocument.ads.get(0).wrapper.creatives.get(0) != null && vastDocument.ads.get(0).wrapper.creatives.get(0).linear != null && vastDocument.ads.get(0).wrapper.creatives.get(0).linear.videoClicks != null) {

                clickThroughUrlpath = vastDocument.ads.get(0).wrapper.creatives.get(0).linear.videoClicks.clickThrough;

            } else if (vastDocument.ads.get(0).inLine != null && vastDocument.ads.get(0).inLine.creatives != null && vastDocument.ads.get(0).inLine.creatives.get(0) != null && vastDocument.ads.get(0).inLine.creatives.get(0).linear != null && vastDocument.ads.get(0).inLine.creatives.get(0).linear.videoClicks != null) {
                clickThroughUrlpath = vastDocument.ads.get(0).inLine.creatives.get(0).linear.videoClicks.clickThrough;
            }
            // An empty or null path keeps any earlier click-through URL.
            if (!TextUtils.isEmpty(clickThroughUrlpath)) {
                clickThroughUrl = clickThroughUrlpath.replace("\n", "");
            }

        } catch (Exception e) {
            reportError("Error in parsing Vast Ad");
        }
    }

    /**
     * Parse the Click from the response
     **/
    private void parseClickTrackers(final VastDocument vastDocument) {
        try {
            VastExtensions ext;
            // Unguarded chain: any missing level throws and is reported; a null videoClicks just
            // skips the trackers.
            if (vastDocument.ads.get(0).wrapper != null) {
                ext = vastDocument.ads.get(0).wrapper.creatives.get(0).linear.videoClicks;
            } else {
                ext = vastDocument.ads.get(0).inLine.creatives.get(0).linear.videoClicks;
            }

            // Values are gathered into a temporary list first, so a failure mid-loop (for example
            // a null clickTrackings list) appends nothing to clickTrackers.
            final List<String> clickTrackerStrings = new ArrayList<String>();
            if (ext != null) {
                for (final VastText text : ext.clickTrackings) {
                    clickTrackerStrings.add(text.value);
                }
                clickTrackers.addAll(clickTrackerStrings);
            }
        } catch (Exception e) {
            reportError("Error in parsing Vast Ad");
        }
    }


    /**
     * Method to send report if the ad is not able to render properly
     **/
    public void reportVideoError() {
        if (adView != null) {
            // Uses reportAdError, not the once-only variant used by reportError, so each call
            // reaches the view.
            AdError mError = (AdError) AdError.getErrorMap().get("1010");
            mError.setDetail("Video Ad Error");
            adView.reportAdError(mError);
        }
    }

    /**
     * Method to send the notification for Progress value with reference to time
     **/
    public void notifyProgress(int position) {
        if (adView != null) {
            adView.onMediaProgress(position);
        }
    }

    /**
     * Method to set the activity context
     **/
    public void setActivity(final Activity context) {
        activityRef = new WeakReference<Activity>(context);
    }


    /**
     * Method to open the click-through url when the ad is clicked
     **/
    public void openClickThrough(Context context) {
        try {
            // Three routes. If a handler exists for the URL, it opens with ACTION_VIEW. If the
            // scheme is "intent", the URI is parsed into an Intent and tried. Otherwise nothing
            // happens. Every exception, including URISyntaxException from parseUri or
            // ActivityNotFoundException, is swallowed by the empty catch.
            if (clickThroughUrl != null && !TextUtils.isEmpty(clickThroughUrl)) {
                boolean isIntentAvailable = IntentUtils.isIntentAvailable(context, clickThroughUrl);
                Uri url = Uri.parse(clickThroughUrl);
                String schemeStr = url.getScheme();
                Log.d("vmax","isIntentAvailable="+isIntentAvailable);
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                if(isIntentAvailable) {
                    intent.setData(url);
                    context.startActivity(intent);
                } else if ("intent".equals(schemeStr)) {
                    Intent deeplinkintent = Intent.parseUri(clickThroughUrl, Intent.URI_INTENT_SCHEME);
                    // Adding BROWSABLE and clearing the component and selector make Android
                    // resolve the parsed intent through normal intent matching, not an explicit
                    // target named in the URI.
                    deeplinkintent.addCategory(Intent.CATEGORY_BROWSABLE);
                    deeplinkintent.setComponent(null);
                    deeplinkintent.setSelector(null);
                    boolean deviceCanHandleIntent = IntentUtils.deviceCanHandleIntent(context, deeplinkintent);
                    Log.d("vmax", "Deeplink deviceCanHandleIntent for VAST=" + deviceCanHandleIntent);
                    if(deviceCanHandleIntent) {
                        context.startActivity(deeplinkintent);
                    } else {
                        // When nothing can handle the deep link, the browser_fallback_url extra is
                        // opened with the plain VIEW intent if a handler exists for it.
                        String fallbackUrl = deeplinkintent.getStringExtra("browser_fallback_url");
                        Log.d("vmax","Deeplink fallbackUrl="+fallbackUrl);
                        if(IntentUtils.isIntentAvailable(context, fallbackUrl)) {
                            intent.setData(Uri.parse(fallbackUrl));
                            context.startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Requests the VAST document the wrapper points to
     **/
    public void loadCompanion(VastDocument response) {
        // Precondition: the first ad has a wrapper, which onResponse checks before calling.
        // requester is set in initialize, and the fresh callbacks route the fetched body back into
        // parsing.
        requester.sendRequest(createSuccessCallback(), createErrorCallback(), response.ads.get(0).wrapper.vastAdTagUri);
    }


    /**
     * Implementing the ResponseListener method for the parsed VastDocument
     */
    @Override
    public void onResponse(VastDocument response, Map<String, String> headers) {
        try {
            // Each parse method catches its own exceptions, so one failure does not stop later
            // steps. reportError still reaches the view only once.
            if (response.ads.size() > 0) {
                parseCreatives(response);
                parseImpressions(response);
                parseClickThroughUrl(response);
                parseClickTrackers(response);
                parseAdTagUrls(response);
                parseAdParameters(response);
                parseTrackingUrls(response);
                parseExtensions(response);
                parseMediaFiles(response);

                if (headers != null)
                    setResponseData(headers);

                // For a wrapper, no payload or onData is issued yet. The chain continues until a
                // document without a wrapper arrives, and that final document goes to
                // listener.onData while the lists hold data from every level.
                if (response != null && response.ads != null && response.ads.size() > 0 && response.ads.get(0) != null && response.ads.get(0).wrapper != null) {
                    loadCompanion(response);
                } else {
                    setPayload(response);
                    listener.onData(response);
                }
            } else {
                // A document with no ads is reported through the entry keyed "1010" with detail
                // "Rendering error".
                AdError mError = (AdError) AdError.getErrorMap().get("1010");
                mError.setDetail("Rendering error");
                adView.reportAdError(mError);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError("Error in parsing Vast Ad");
        }
    }

    /**
     * Method to notify the error for parsing to adview at later stage if any
     **/
    public void reportError(String detail) {
        // reportAdErrorOnce lets repeated parse failures from one response surface as a single
        // error on the view.
        if (adView != null) {
            AdError mError = (AdError) AdError.getErrorMap().get("1010");
            mError.setDetail(detail);
            adView.reportAdErrorOnce(mError);
        }
    }

    /**
     * Method to initiate VAST APi request
     **/
    public void startVastRequest(String url, Map<String, String> reqparams) {
        // The parse type is "audio" when the attached view is an audio spot, otherwise "video".
        // The URL is wrapped as a one-element array for process.
        String type = "video";
        if (adView != null && adView.isAudioSpot()) {
            type = "audio";
        }
        vastRequest = new VastParseTask(this, reqparams, type);
        vastRequest.process(new String[]{url});
    }

    /**
     * Method to initialize the Ad Controller with requested url and parameters and Data callback
     **/
    public void initialize(String url, Map<String, String> params, DataCallback callback, VmaxAdView vmaxAdView) {
        // Must run before loadCompanion, which uses requester, and before any response, since
        // listener receives onData.
        requester = new AdRequestManager();
        listener = callback;
        adView = vmaxAdView;
        startVastRequest(url, params);
    }


    /**
     * Method to send the notification for video end based on the complete value true or false
     **/
    public void notifyVideoEnd(boolean complete) {
        if (adView != null) {
            Log.d("vmax", "onVideoAdEnd ");
            adView.onMediaEnd(complete);
        }
    }

    /**
     * Returns the URLs whose event name matches case-insensitively, for example "Start" matching
     * "start"; no match returns an empty list. If a tracking entry has a null event, the exception
     * is printed and the URLs collected so far are returned.
     */
    public List<String> getCreativeValues(String event) {
        List<String> creativesList = new ArrayList<String>();
        try {
            for (VastTracking tracking : creatives) {
                if (tracking.event.equalsIgnoreCase(event))
                    creativesList.add(tracking.url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return creativesList;
    }


    /**
     * Method to notify pause state of current ad
     **/
    public void pauseAd() {
        if (adView != null) {
            adView.l();
        }
    }


    /**
     * Method to set contexts of Activity
     **/
    public void setBillboardActivity(final Activity context) {
        if (adView != null) {
            adView.setVastBillBoardContext(context);
        }
    }


    public void setAudioOnly(boolean setAudioOnlyFlag) {
        audioOnly = setAudioOnlyFlag;
    }


    /**
     * Method to notification of the resume state of current ad
     **/
    public void resumeAd() {
        if (adView != null) {
            adView.m();
        }
    }

    /**
     * Method to set Activity context
     **/
    public void setAudioActivity(final Activity context) {
        if (adView != null) {
            adView.setVastAudioActivityContext(context);
        }
    }

    /**
     * Method to remove creatives on the basis of event from the list
     **/
    public void removeCreatives(final String event) {
        try {
            // Matches are gathered first and removed afterwards, which avoids a
            // ConcurrentModificationException from removing while iterating. remove(Object) drops
            // the first equal element each time.
            final List<VastTracking> removelist = new ArrayList<VastTracking>();
            for (VastTracking tracking : creatives) {
                if (tracking.event.equalsIgnoreCase(event)) {
                    removelist.add(tracking);
                }
            }
            for (int i = 0; i < removelist.size(); i++) {
                if (creatives != null)
                    creatives.remove(removelist.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Method to notify to skip current Ad
     **/
    public void skipAd() {
        if (adView != null) {
            adView.h();
        }
    }


    /**
     * Method to mark the current ad as complete
     **/
    public void markAdComplete() {
        if (adView != null) {
            adView.adComplete = true;
        }
    }

    /**
     * Method to start Companion Ad caching
     **/
    public void startCompanionCaching() {

        Log.d("vmax", "initiateCachingCompanionAd()");
        try {
            // Caching starts only when a companion resource or media URL was parsed. The flags are
            // set before prepareCompanion so the view sees caching on and completion cleared.
            if (resourceUrl != null || mediaUrl != null) {
                if (adView != null) {
                    adView.companionCaching = true;
                    adView.adComplete = false;
                    adView.prepareCompanion();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Method to send the notification for the Stop the current Ad
     **/
    public void stopAd() {
        // Cancels any running parse before telling the view the ad stopped.
        if (vastRequest != null) {
            vastRequest.cancelTask(true);
        }

        if (adView != null) {
            adView.onAdStopped();
        }
    }


    /**
     * Method to reset VastAdController
     **/
    public void resetAd() {
        // The lists are cleared in place, so lists returned earlier by the getters become empty
        // too. Forwarding methods do nothing until initialize attaches a view again.
        instance = null;
        adView = null;
        creatives.clear();
        impressions.clear();
        clickTrackers.clear();
        extensions.clear();
        errorUrls.clear();
        adTagUrls.clear();
        resourceUrl = null;
        mediaUrl = null;
        audioOnly = false;
        clearResponseData();
    }

    /**
     * Method to send the notification for Close the current Ad
     **/
    public void closeAd() {
        if (adView != null) {
            // The view is notified of the close before its resources are released.
            adView.onAdClose();
            adView.releaseAfterClose();
        }
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    /**
     * cancel current Vast request if any request in progress
     **/
    public void cancelRequest() {
        if (vastRequest != null) {
            vastRequest.cancelTask(true);
        }
    }

    /**
     * Method to send the notification for showing the companion ad
     **/
    public void showCompanion() {
        if (adView != null) {
            adView.showCompanion();
        }
    }


    public void hideCompanion() {
        if (adView != null) {
            adView.hideCompanion();
        }
    }

    /**
     * Method to mute any Ad
     **/
    public void muteAd() {
        if (adView != null) {
            adView.y();
        }
    }


    /**
     * Method to unmute any Ad
     **/
    public void unmuteAd() {
        if (adView != null) {
            adView.onUnmute();
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later appends and resetAd's clear; the
     * other list getters behave the same way.
     */
    public List<String> getImpressions() {
        return impressions;
    }

    public List<String> getAdTagUrls() {
        return adTagUrls;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public String getAdParameters() {
        return adParameters;
    }

    public List<VastTracking> getExtensions() {
        return extensions;
    }

    public List<String> getErrorUrls() {
        return errorUrls;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

}
