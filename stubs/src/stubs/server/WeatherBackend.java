/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * weather backend (its hosts: the base URLs of CyberApi, Api.W_API, SearchLocationActivity and
 * SearchActivity). Replies are the app's AResponse envelope {ec, em, da}.
 *
 * GET  mapi/v4/weather?method=get_weatherbylocation&lat=&lon=  -> Area of the nearest known place
 *      method=get_key | get_keygoogle                          -> Key (the keys in service)
 *      method=err_key&key=                                      -> takes the key out of service,
 *                                                                  Key with the next one
 *      method=get_weather&cityid=                               -> the Weather last posted for the
 *                                                                  city, else computed, as a JSON string
 * POST mapi/v4/weather?method=post_weather&cityid= (Weather)   -> stores it, [cityid]
 * GET  mapi/v3/weather?method=get_weatherbycityid&cityId=      -> Weather of the city
 *      method=get_weatherbylocation&lat=&lon=                  -> Weather of the nearest place
 * Texts follow the lang parameter (vi: Vietnamese).
 *
 * static.assets.example GET resource/weather/v3/{scene}.jpg -> the weather screen's background of
 *                                                             a scene, in its sky colour
 *                                                             (data/weather/backgrounds.json)
 */
package stubs.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

final class WeatherBackend {
    static final String STATIC_HOST = "static.assets.example";
    private static final int BACKGROUND_WIDTH = 360;
    private static final int BACKGROUND_HEIGHT = 640;
    static final String[] HOSTS = {"mapi.weather-backend.example", "api.weather-service.example",
            "weather-api.example", "service.example"};

    private final ReplacementServer server;
    private final Map<String, String> posted = new ConcurrentHashMap<>();

    private WeatherBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        WeatherBackend backend = new WeatherBackend(server);
        server.on(HOSTS, "GET", "mapi/v4/weather", backend::v4);
        server.on(HOSTS, "POST", "mapi/v4/weather", backend::post);
        server.on(HOSTS, "GET", "mapi/v3/weather", backend::v3);
        server.on(STATIC_HOST, "GET", "resource/weather/v3/([a-z_]+)\\.jpg", backend::background);
    }

    private static String keyField(String service) {
        switch (service) {
            case Keys.WUNDERGROUND:
                return "keyWun";
            case Keys.WAQI:
                return "keyWaqi";
            default:
                return "keyGoogle";
        }
    }

    private Cities.City nearest(Request request) {
        double lat = request.number("lat");
        double lon = request.number("lon");
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return null;
        }
        return server.cities().nearest(lat, lon);
    }

    private Reply v4(Request request, Matcher match) {
        Keys keys = server.keys();
        String method = request.param("method", "");
        switch (method) {
            case "get_weatherbylocation": {
                Cities.City city = nearest(request);
                return city == null ? Reply.failure(1, "lat and lon are required") : Reply.ok(Forecast.area(city));
            }
            case "get_key":
                return Reply.ok(Json.object(
                        "keyWaqi", keys.current(Keys.WAQI),
                        "keyWun", keys.current(Keys.WUNDERGROUND),
                        "keyGoogle", keys.current(Keys.GOOGLE)));
            case "get_keygoogle":
                return Reply.ok(Json.object("keyGoogle", keys.current(Keys.GOOGLE)));
            case "err_key": {
                String key = request.param("key");
                String service = keys.serviceOf(key);
                if (service == null) {
                    return Reply.failure(2, "unknown key");
                }
                keys.report(key);
                String next = keys.current(service);
                if (next == null) {
                    return Reply.failure(3, "no other " + service + " key");
                }
                return Reply.ok(Json.object(keyField(service), next));
            }
            case "get_weather": {
                String cityId = request.param("cityid", "");
                String stored = posted.get(cityId);
                if (stored != null) {
                    return Reply.ok(stored);
                }
                Cities.City city = server.cities().byId(cityId);
                if (city == null) {
                    return Reply.failure(4, "unknown city " + cityId);
                }
                return Reply.ok(Json.write(server.forecast().weather(city, request.param("lang"), server.now())));
            }
            default:
                return Reply.failure(1, "unknown method " + method);
        }
    }

    private Reply post(Request request, Matcher match) {
        if (!"post_weather".equals(request.param("method"))) {
            return Reply.failure(1, "unknown method " + request.param("method"));
        }
        String cityId = request.param("cityid", "");
        if (cityId.isEmpty()) {
            return Reply.failure(1, "cityid is required");
        }
        Object weather;
        try {
            weather = Json.parse(request.body);
        } catch (IllegalArgumentException e) {
            return Reply.failure(5, "the body is no weather: " + e.getMessage());
        }
        if (!(weather instanceof Map)) {
            return Reply.failure(5, "the body is no weather");
        }
        posted.put(cityId, request.body);
        return Reply.ok(Json.array(cityId));
    }

    private Reply v3(Request request, Matcher match) {
        String method = request.param("method", "");
        Cities.City city;
        if ("get_weatherbycityid".equals(method)) {
            city = server.cities().byId(request.param("cityId", ""));
            if (city == null) {
                return Reply.failure(4, "unknown city " + request.param("cityId"));
            }
        } else if ("get_weatherbylocation".equals(method)) {
            city = nearest(request);
            if (city == null) {
                return Reply.failure(1, "lat and lon are required");
            }
        } else {
            return Reply.failure(1, "unknown method " + method);
        }
        return Reply.ok(server.forecast().weather(city, request.param("lang"), server.now()));
    }

    private Reply background(Request request, Matcher match) throws Exception {
        Object colour = Json.map(server.data().json("weather/backgrounds.json"), "backgrounds").get(match.group(1));
        if (!(colour instanceof String)) {
            return Reply.notFound(request.toString());
        }
        return new Reply(200, "image/png", Png.picture(BACKGROUND_WIDTH, BACKGROUND_HEIGHT, Png.colour((String) colour)));
    }
}
