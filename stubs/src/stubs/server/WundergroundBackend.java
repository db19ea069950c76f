/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * Wunderground API (api.wunderground.com), as WundergroundApi calls it.
 *
 * GET api/{key}/forecast10day/lang:{lang}/q/{query}.json  -> ten days for the place
 * GET api/{key}/hourly/lang:{lang}/q/{query}.json         -> 36 hours
 * GET api/{key}/astronomy/lang:{lang}/q/{query}.json      -> sun and moon today
 * GET api/{key}/geolookup/q/autoip.json                   -> the place of the caller's address,
 *                                                            with its stations
 * The query is a place id without its /q/ (zmw:00000.1.48820). An unknown key or place gets the
 * API's error object instead of the data.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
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
        server.on(HOST, "GET", "api/([^/]+)/geolookup/q/autoip\\.json", backend::autoip);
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

    private Reply autoip(Request request, Matcher match) {
        if (!server.keys().accepts(Keys.WUNDERGROUND, match.group(1))) {
            return Reply.json(error("keynotfound", "this key does not exist"));
        }
        IpLookup.Range range = server.ipLookup().lookup(request.client);
        if (range == null) {
            return Reply.json(error("querynotfound", "No location for " + request.client.getHostAddress()));
        }
        return Reply.json(answer("geolookup", Json.object("location", location(range.city))));
    }

    /** The place with its stations, distances counted from the place's centre. */
    static Map<String, Object> location(Cities.City city) {
        Map<String, Object> stations = Json.map(city.entry, "stations");
        List<Object> airports = new ArrayList<>();
        for (Object entry : Json.list(stations, "airport")) {
            airports.add(Json.object("city", city.name, "state", city.region, "country", city.countryName,
                    "icao", Json.string(entry, "icao"), "lat", Json.number(entry, "lat"), "lon", Json.number(entry, "lon")));
        }
        List<Object> pws = new ArrayList<>();
        for (Object entry : Json.list(stations, "pws")) {
            double lat = Json.number(entry, "lat");
            double lon = Json.number(entry, "lon");
            double km = Cities.distanceKm(city.lat, city.lon, lat, lon);
            pws.add(Json.object("neighborhood", Json.string(entry, "neighborhood"), "city", city.name,
                    "state", city.region, "country", city.countryName, "id", Json.string(entry, "id"),
                    "lat", lat, "lon", lon, "distance_km", Math.round(km), "distance_mi", Math.round(km / 1.609)));
        }
        String page = "global/stations/" + city.wmo + ".html";
        return Json.object("type", "CITY", "country", city.country, "country_iso3166", city.country,
                "country_name", city.countryName, "state", city.region, "city", city.name,
                "tz_short", city.zoneShort, "tz_long", city.zone.getId(), "lat", city.lat, "lon", city.lon,
                "zip", city.zip, "magic", 1, "wmo", Integer.parseInt(city.wmo), "l", city.id,
                "requesturl", page, "wuiurl", "https://www.wunderground.com/" + page,
                "nearby_weather_stations", Json.object("airport", Json.object("station", airports),
                        "pws", Json.object("station", pws)));
    }
}
