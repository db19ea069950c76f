/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * Wunderground API (api.wunderground.com), as WundergroundApi calls it.
 *
 * GET api/{key}/forecast10day/lang:{lang}/q/{query}.json  -> ten days for the place
 * GET api/{key}/hourly/lang:{lang}/q/{query}.json         -> 36 hours
 * GET api/{key}/astronomy/lang:{lang}/q/{query}.json      -> sun and moon today
 * The query is a place id without its /q/ (zmw:00000.1.48820). An unknown key or place gets the
 * API's error object instead of the data.
 */
package stubs.server;

import java.util.Map;
import java.util.regex.Matcher;

final class WundergroundBackend {
    static final String HOST = "api.wunderground.com";

    private final ReplacementServer server;

    private WundergroundBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        WundergroundBackend backend = new WundergroundBackend(server);
        server.on(HOST, "GET", "api/([^/]+)/(forecast10day|hourly|astronomy)/lang:([^/]+)/q/(.+)\\.json", backend::feature);
    }

    private static Map<String, Object> error(String type, String description) {
        return Json.object("response", Json.object("version", "0.1",
                "error", Json.object("type", type, "description", description)));
    }

    private static Map<String, Object> answer(String feature, Map<String, Object> body) {
        Map<String, Object> reply = Json.object("response", Json.object("version", "0.1", "features", Json.object(feature, 1)));
        reply.putAll(body);
        return reply;
    }

    private Reply feature(Request request, Matcher match) {
        if (!server.keys().accepts(Keys.WUNDERGROUND, match.group(1))) {
            return Reply.json(error("keynotfound", "this key does not exist"));
        }
        String feature = match.group(2);
        String lang = match.group(3);
        Cities.City city = server.cities().byId("/q/" + match.group(4));
        if (city == null) {
            return Reply.json(error("querynotfound", "No cities match your search query"));
        }
        switch (feature) {
            case "hourly":
                return Reply.json(answer(feature, server.forecast().hourly(city, lang, server.now())));
            case "astronomy":
                return Reply.json(answer(feature, server.forecast().astronomy(city, server.now())));
            default:
                return Reply.json(answer(feature, server.forecast().daily(city, lang, server.now())));
        }
    }
}
