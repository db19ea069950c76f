/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * geocoding and places services (maps.googleapis.com), as GeoApi and the weather Api call them.
 *
 * GET maps/api/geocode/json?latlng=LAT,LNG&key=              -> the known place within 300 km
 * GET maps/api/place/autocomplete/json?input=&types=&key=    -> places whose names match the text
 * GET maps/api/place/details/json?reference=&key=          -> the place with its geometry
 * A key the service does not accept gets status REQUEST_DENIED.
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Answers three endpoints from the server's list of known cities: reverse geocoding, place
 * autocomplete and place details. Each request's key is first checked against the google keys.
 * Reverse geocoding gives at most one result, a locality: the nearest known city within 300 km.
 * The real service usually returns several results for a point and ignores parameters such as
 * language only where they do not apply.
 */
final class MapsBackend {
    static final String HOST = "maps.googleapis.com";
    /** How far from a known place a point still geocodes to it. */
    static final double GEOCODE_KM = 300;

    private final ReplacementServer server;

    private MapsBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        MapsBackend backend = new MapsBackend(server);
        server.on(HOST, "GET", "maps/api/geocode/json", backend::geocode);
        server.on(HOST, "GET", "maps/api/place/autocomplete/json", backend::autocomplete);
        server.on(HOST, "GET", "maps/api/place/details/json", backend::details);
    }

    private boolean denied(Request request) {
        return !server.keys().accepts(Keys.GOOGLE, request.param("key"));
    }

    private static Map<String, Object> status(String listName, String status, String message) {
        Map<String, Object> reply = Json.object(listName, Json.array(), "status", status);
        if (message != null) {
            reply.put("error_message", message);
        }
        return reply;
    }

    private static Map<String, Object> point(double lat, double lng) {
        return Json.object("lat", Math.round(lat * 1e6) / 1e6, "lng", Math.round(lng * 1e6) / 1e6);
    }

    private static Map<String, Object> geometry(Cities.City city) {
        // The viewport is always a box 0.15 degrees on each side of the city, not the place's real
        // extent.
        return Json.object("location", point(city.lat, city.lon), "location_type", "APPROXIMATE",
                "viewport", Json.object("northeast", point(city.lat + 0.15, city.lon + 0.15),
                        "southwest", point(city.lat - 0.15, city.lon - 0.15)));
    }

    private static List<Object> components(Cities.City city) {
        List<Object> parts = new ArrayList<>();
        parts.add(Json.object("long_name", city.name, "short_name", city.name, "types", Json.array("locality", "political")));
        parts.add(Json.object("long_name", city.region, "short_name", city.region,
                "types", Json.array("administrative_area_level_1", "political")));
        parts.add(Json.object("long_name", city.countryName, "short_name", city.country, "types", Json.array("country", "political")));
        return parts;
    }

    /** A stable opaque id for a place id. */
    private static String hexId(String placeId) {
        return String.format("%016x", Forecast.hash(placeId));
    }

    private Reply geocode(Request request, Matcher match) {
        if (denied(request)) {
            return Reply.json(status("results", "REQUEST_DENIED", "The provided API key is invalid."));
        }
        String latlng = request.param("latlng", "");
        String[] parts = latlng.split(",");
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return Reply.json(status("results", "INVALID_REQUEST", "Invalid request. Invalid 'latlng' parameter."));
        }
        Cities.City city = server.cities().nearest(lat, lng);
        if (city == null || Cities.distanceKm(lat, lng, city.lat, city.lon) > GEOCODE_KM) {
            return Reply.json(status("results", "ZERO_RESULTS", null));
        }
        Map<String, Object> address = Json.object("address_components", components(city),
                "formatted_address", city.description(), "geometry", geometry(city),
                "place_id", city.placeId, "types", Json.array("locality", "political"));
        return Reply.json(Json.object("results", Json.array(address), "status", "OK"));
    }

    private Reply autocomplete(Request request, Matcher match) {
        if (denied(request)) {
            return Reply.json(status("predictions", "REQUEST_DENIED", "The provided API key is invalid."));
        }
        String input = request.param("input");
        if (input == null || input.trim().isEmpty()) {
            return Reply.json(status("predictions", "INVALID_REQUEST", null));
        }
        List<Object> predictions = new ArrayList<>();
        for (Cities.City city : server.cities().search(input)) {
            String description = city.description();
            List<Object> terms = new ArrayList<>();
            int offset = 0;
            for (String term : description.split(", ")) {
                terms.add(Json.object("offset", offset, "value", term));
                offset += term.length() + 2;
            }
            // Predictions carry terms with offsets but no matched_substrings or
            // structured_formatting, both of which the real service includes.
            predictions.add(Json.object("description", description, "id", hexId(city.placeId),
                    "place_id", city.placeId, "reference", city.placeId, "terms", terms,
                    "types", Json.array("locality", "political", "geocode")));
        }
        return Reply.json(Json.object("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    private Reply details(Request request, Matcher match) {
        if (denied(request)) {
            return Reply.json(Json.object("html_attributions", Json.array(), "status", "REQUEST_DENIED",
                    "error_message", "The provided API key is invalid."));
        }
        String reference = request.param("reference", null);
        if (reference == null) {
            return Reply.json(Json.object("html_attributions", Json.array(), "status", "INVALID_REQUEST"));
        }
        Cities.City city = server.cities().byPlaceId(reference);
        if (city == null) {
            return Reply.json(Json.object("html_attributions", Json.array(), "status", "NOT_FOUND"));
        }
        Map<String, Object> result = Json.object("address_components", components(city),
                "formatted_address", city.description(), "geometry", geometry(city), "id", hexId(city.placeId),
                "name", city.name, "place_id", city.placeId, "reference", city.placeId,
                "types", Json.array("locality", "political"),
                "utc_offset", city.zone.getRules().getOffset(server.now()).getTotalSeconds() / 60);
        return Reply.json(Json.object("html_attributions", Json.array(), "result", result, "status", "OK"));
    }
}
