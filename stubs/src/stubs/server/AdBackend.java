/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the ad
 * server stand-in of the ad library (VmaxAdView, AdRequest, VastParser...). Ad networks are not
 * rebuilt: each zone of data/ads/zones.json delivers one plain ad of its kind, computed from the
 * request, and the tracking calls the app makes are recorded (AdBackend.calls()).
 *
 * a.vserv.mobi  GET delivery/adapi.php?zoneid=&ux=&reqid=...  -> the zone's ad, 200 with the
 *        X-VSERV-* headers the library reads (MARKUP html | vast | native, UX, WIDTH, HEIGHT,
 *        CLOSE-DELAY); kind "mraid": an HTML snippet calling MRAID (its click: mraid.open);
 *        "vast": a VAST 2.0 InLine with one linear creative; "wrapper": a VAST Wrapper whose
 *        VASTAdTagURI asks this endpoint for its "inline" zone; "native": the native ad's JSON
 *        (title, desc, ctaText, imageIcon, imageMain, linkUrl, linkFallback, impTrackers,
 *        clickTrackers). Kind "none" and unknown zones: 200 with an empty body (no fill).
 * u.vserv.mobi  GET u-clicks.php?url=&sessionkey=             -> records a "click" of an ad
 *        without click trackers (its zone: the landing page's), 200
 * ads.example   GET track/{event}?zone=&req=                   -> records the event, 200
 *               GET media/{zone}.mp4                           -> the zone's video (Mp4), its
 *                                                                 duration and colour
 *               GET images/{zone}/icon.png | main.png          -> the zone's pictures (Png)
 *               GET landing/{zone}                             -> the advertiser's page
 *
 * Every URL inside an ad names its outside host (the library maps them with ApiHelper.url); the
 * tracking URLs carry the zone and the request id (reqid), so that one ad's calls can be told
 * apart. The wrapper passes its reqid on to the inline ad.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

public final class AdBackend {
    static final String DELIVERY_HOST = "a.vserv.mobi";
    static final String CLICK_HOST = "u.vserv.mobi";
    static final String HOST = "ads.example";
    static final String DATA = "ads/zones.json";
    /** The VAST events each linear creative asks to be told of. */
    private static final String[] VAST_EVENTS = {"creativeView", "start", "firstQuartile", "midpoint",
            "thirdQuartile", "complete", "pause", "resume", "mute", "unmute", "fullscreen", "close"};
    private static final int ICON_SIZE = 96;
    private static final int MAIN_WIDTH = 640;
    private static final int MAIN_HEIGHT = 336;

    /** One call the ad server received: an ad request ("request") or a tracking event. */
    public static final class Call {
        public final String event;
        public final String zone;
        public final String requestId;
        /** The landing URL of a click, else empty. */
        public final String url;

        Call(String event, String zone, String requestId, String url) {
            this.event = event;
            this.zone = zone;
            this.requestId = requestId;
            this.url = url;
        }

        @Override
        public String toString() {
            return event + " " + zone + " " + requestId + (url.isEmpty() ? "" : " " + url);
        }
    }

    private static final List<Call> CALLS = new CopyOnWriteArrayList<>();

    private final ReplacementServer server;

    private AdBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        AdBackend backend = new AdBackend(server);
        server.on(DELIVERY_HOST, "GET", "delivery/adapi\\.php", backend::ad);
        server.on(CLICK_HOST, "GET", "u-clicks\\.php", backend::click);
        server.on(HOST, "GET", "track/([A-Za-z]+)", backend::track);
        server.on(HOST, "GET", "media/([A-Za-z0-9_-]+)\\.mp4", backend::media);
        server.on(HOST, "GET", "images/([A-Za-z0-9_-]+)/(icon|main)\\.png", backend::image);
        server.on(HOST, "GET", "landing/([A-Za-z0-9_-]+)", backend::landing);
    }

    /** Every call received so far in this JVM (all servers), oldest first. */
    public static List<Call> calls() {
        return Collections.unmodifiableList(new ArrayList<>(CALLS));
    }

    /** The events received for zone, oldest first ("request" for each ad request). */
    public static List<String> events(String zone) {
        List<String> events = new ArrayList<>();
        for (Call call : CALLS) {
            if (call.zone.equals(zone)) {
                events.add(call.event);
            }
        }
        return events;
    }

    private Map<String, Object> zone(String id) {
        Map<String, Object> zones = Json.map(server.data().json(DATA), "zones");
        return id == null ? null : Json.map(zones, id);
    }

    private static String text(Map<String, Object> zone, String key, String fallback) {
        Object value = zone.get(key);
        return value instanceof String ? (String) value : fallback;
    }

    private static int number(Map<String, Object> zone, String key, int fallback) {
        Object value = zone.get(key);
        return value instanceof Number ? ((Number) value).intValue() : fallback;
    }

    private static int colour(Map<String, Object> zone) {
        return Png.colour(text(zone, "colour", "#607d8b"));
    }

    static String trackingUrl(String event, String zone, String requestId) {
        return "http://" + HOST + "/track/" + event + "?zone=" + zone + "&req=" + requestId;
    }

    static String landingUrl(String zone) {
        return "http://" + HOST + "/landing/" + zone;
    }

    // ---------------------------------------------------------------- ad requests

    private Reply ad(Request request, Matcher match) {
        String zoneId = request.param("zoneid", "");
        String requestId = request.param("reqid", request.param("sessionkey", ""));
        CALLS.add(new Call("request", zoneId, requestId, ""));
        Map<String, Object> zone = zone(zoneId);
        String kind = zone == null ? "none" : text(zone, "kind", "none");
        switch (kind) {
            case "mraid":
                return html(zoneId, zone);
            case "vast":
                return vast(zone, inline(zoneId, zone, requestId), zone);
            case "wrapper": {
                String inlineId = text(zone, "inline", "");
                Map<String, Object> inline = zone(inlineId);
                if (inline == null) {
                    return noFill();
                }
                return vast(zone, wrapper(zoneId, inlineId, requestId), inline);
            }
            case "native":
                return headers(new Reply(200, "application/json; charset=utf-8",
                        Json.write(nativeAd(zoneId, zone, requestId)).getBytes(StandardCharsets.UTF_8)), zone)
                        .header("X-VSERV-MARKUP", "native");
            default:
                return noFill();
        }
    }

    private static Reply noFill() {
        return new Reply(200, "text/plain; charset=utf-8", new byte[0]);
    }

    /** The answer of a VAST zone: the UX of the zone, the sizes and close delay of the creative. */
    private static Reply vast(Map<String, Object> zone, String document, Map<String, Object> creative) {
        return headers(new Reply(200, "text/xml; charset=utf-8", document.getBytes(StandardCharsets.UTF_8)), creative)
                .header("X-VSERV-MARKUP", "vast")
                .header("X-VSERV-UX", text(zone, "ux", "interstitial"));
    }

    /** The X-VSERV-* headers of the zone's values: UX, WIDTH, HEIGHT, CLOSE-DELAY. */
    private static Reply headers(Reply reply, Map<String, Object> zone) {
        return reply.header("X-VSERV-UX", zone.get("ux"))
                .header("X-VSERV-WIDTH", zone.containsKey("width") ? number(zone, "width", 0) : null)
                .header("X-VSERV-HEIGHT", zone.containsKey("height") ? number(zone, "height", 0) : null)
                .header("X-VSERV-CLOSE-DELAY", zone.containsKey("closeDelay") ? number(zone, "closeDelay", 0) : null);
    }

    /** A VAST 2.0 InLine ad: one linear creative whose video and tracking name this server. */
    private static String inline(String zoneId, Map<String, Object> zone, String requestId) {
        int seconds = number(zone, "duration", 10);
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<VAST version=\"2.0\"><Ad id=\"").append(zoneId).append("\"><InLine>");
        xml.append("<AdSystem>ad stand-in</AdSystem>");
        xml.append("<AdTitle>").append(escape(text(zone, "title", ""))).append("</AdTitle>");
        xml.append("<Error>").append(cdata(trackingUrl("error", zoneId, requestId))).append("</Error>");
        xml.append("<Impression>").append(cdata(trackingUrl("impression", zoneId, requestId))).append("</Impression>");
        xml.append("<Creatives><Creative><Linear>");
        xml.append(String.format("<Duration>%02d:%02d:%02d</Duration>", seconds / 3600, seconds / 60 % 60, seconds % 60));
        trackingEvents(xml, zoneId, requestId);
        xml.append("<VideoClicks>");
        xml.append("<ClickThrough>").append(cdata(landingUrl(zoneId))).append("</ClickThrough>");
        xml.append("<ClickTracking>").append(cdata(trackingUrl("click", zoneId, requestId))).append("</ClickTracking>");
        xml.append("</VideoClicks>");
        xml.append("<MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"")
                .append(number(zone, "width", 320)).append("\" height=\"").append(number(zone, "height", 180))
                .append("\">").append(cdata("http://" + HOST + "/media/" + zoneId + ".mp4")).append("</MediaFile></MediaFiles>");
        xml.append("</Linear></Creative></Creatives>");
        xml.append("</InLine></Ad></VAST>");
        return xml.toString();
    }

    /** A VAST 2.0 Wrapper around the inline zone's ad, with its own impression and events. */
    private static String wrapper(String zoneId, String inlineId, String requestId) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        xml.append("<VAST version=\"2.0\"><Ad id=\"").append(zoneId).append("\"><Wrapper>");
        xml.append("<AdSystem>ad stand-in</AdSystem>");
        xml.append("<VASTAdTagURI>").append(cdata("https://" + DELIVERY_HOST + "/delivery/adapi.php?zoneid="
                + inlineId + "&ux=2&reqid=" + requestId)).append("</VASTAdTagURI>");
        xml.append("<Error>").append(cdata(trackingUrl("error", zoneId, requestId))).append("</Error>");
        xml.append("<Impression>").append(cdata(trackingUrl("impression", zoneId, requestId))).append("</Impression>");
        xml.append("<Creatives><Creative><Linear>");
        trackingEvents(xml, zoneId, requestId);
        xml.append("</Linear></Creative></Creatives>");
        xml.append("</Wrapper></Ad></VAST>");
        return xml.toString();
    }

    private static void trackingEvents(StringBuilder xml, String zoneId, String requestId) {
        xml.append("<TrackingEvents>");
        for (String event : VAST_EVENTS) {
            xml.append("<Tracking event=\"").append(event).append("\">")
                    .append(cdata(trackingUrl(event, zoneId, requestId))).append("</Tracking>");
        }
        xml.append("</TrackingEvents>");
    }

    /** An HTML ad of the zone's size whose click opens the landing page through mraid.open. */
    private static Reply html(String zoneId, Map<String, Object> zone) {
        StringBuilder html = new StringBuilder();
        html.append("<div id=\"ad\" style=\"box-sizing:border-box;width:").append(number(zone, "width", 320))
                .append("px;height:").append(number(zone, "height", 50))
                .append("px;padding:4px 8px;display:flex;align-items:center;background:")
                .append(text(zone, "colour", "#607d8b")).append(";color:#fff;font-family:sans-serif\"")
                .append(" onclick=\"mraid.open('").append(landingUrl(zoneId)).append("')\">");
        html.append("<div style=\"flex:1\"><b>").append(escape(text(zone, "title", ""))).append("</b><br><small>")
                .append(escape(text(zone, "text", ""))).append("</small></div>");
        html.append("<span style=\"border:1px solid #fff;border-radius:4px;padding:4px 8px\">")
                .append(escape(text(zone, "cta", ""))).append("</span></div>");
        return headers(new Reply(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8)), zone)
                .header("X-VSERV-MARKUP", "html");
    }

    private static Map<String, Object> nativeAd(String zoneId, Map<String, Object> zone, String requestId) {
        String images = "http://" + HOST + "/images/" + zoneId + "/";
        return Json.object(
                "title", text(zone, "title", ""),
                "desc", text(zone, "text", ""),
                "ctaText", text(zone, "cta", ""),
                "imageIcon", images + "icon.png",
                "imageMain", images + "main.png",
                "linkUrl", landingUrl(zoneId),
                "linkFallback", landingUrl(zoneId),
                "impTrackers", Json.array(trackingUrl("impression", zoneId, requestId)),
                "clickTrackers", Json.array(trackingUrl("click", zoneId, requestId)));
    }

    // ---------------------------------------------------------------- tracking and resources

    private Reply track(Request request, Matcher match) {
        CALLS.add(new Call(match.group(1), request.param("zone", ""), request.param("req", ""), ""));
        return noFill();
    }

    /** The zone is the one whose landing page was opened. */
    private Reply click(Request request, Matcher match) {
        String requestId = request.param("sessionkey", "");
        String url = request.param("url", "");
        String zone = url.startsWith(landingUrl("")) ? url.substring(landingUrl("").length()) : "";
        CALLS.add(new Call("click", zone, requestId, url));
        return noFill();
    }

    private Reply media(Request request, Matcher match) {
        Map<String, Object> zone = zone(match.group(1));
        if (zone == null || !"vast".equals(zone.get("kind"))) {
            return Reply.notFound(request.toString());
        }
        return new Reply(200, "video/mp4", Mp4.clip(number(zone, "width", 320), number(zone, "height", 180),
                number(zone, "duration", 10), colour(zone)));
    }

    private Reply image(Request request, Matcher match) throws Exception {
        Map<String, Object> zone = zone(match.group(1));
        if (zone == null) {
            return Reply.notFound(request.toString());
        }
        boolean icon = "icon".equals(match.group(2));
        return new Reply(200, "image/png", Png.picture(icon ? ICON_SIZE : MAIN_WIDTH, icon ? ICON_SIZE : MAIN_HEIGHT,
                colour(zone)));
    }

    private Reply landing(Request request, Matcher match) {
        Map<String, Object> zone = zone(match.group(1));
        if (zone == null) {
            return Reply.notFound(request.toString());
        }
        String page = "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + escape(text(zone, "title", "")) + "</title></head><body style=\"margin:0;padding:24px;font-family:sans-serif;"
                + "color:#fff;background:" + text(zone, "colour", "#607d8b") + "\"><h1>" + escape(text(zone, "title", ""))
                + "</h1><p>" + escape(text(zone, "text", "")) + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String cdata(String text) {
        return "<![CDATA[" + text + "]]>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
