/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the air
 * quality feed (api.waqi.info), as WaqiApi calls it.
 *
 * GET feed/geo:{lat};{lng}/?token=  -> the feed of the station nearest the point
 * An unknown token gets {"status": "error", "data": "Invalid key"}, as the service answers.
 */
package stubs.server;

import java.util.regex.Matcher;

final class WaqiBackend {
    static final String HOST = "api.waqi.info";

    private final ReplacementServer server;

    private WaqiBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        WaqiBackend backend = new WaqiBackend(server);
        server.on(HOST, "GET", "feed/geo:([-+0-9.eE]+);([-+0-9.eE]+)/?", backend::feed);
    }

    private Reply feed(Request request, Matcher match) {
        if (!server.keys().accepts(Keys.WAQI, request.param("token"))) {
            return Reply.json(Json.object("status", "error", "data", "Invalid key"));
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(match.group(1));
            lon = Double.parseDouble(match.group(2));
        } catch (NumberFormatException e) {
            return Reply.json(Json.object("status", "error", "data", "Invalid geo position"));
        }
        Cities.City city = server.cities().nearest(lat, lon);
        return Reply.json(server.forecast().airQuality(city, server.now()));
    }
}
