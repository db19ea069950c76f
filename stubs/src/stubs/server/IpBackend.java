/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * address look-ups, answered for the address the request comes from (data/ip/ranges.json).
 *
 * ipinfo.io      GET json     -> {ip, city, region, country, loc: "lat,lon", org, postal, timezone};
 *                                an address in no range gets {ip, bogon: true}
 * 203.0.113.10   GET checkip  -> the country code as plain text (LauncherApplication's country
 *                                lookup); 404 for an address in no range
 */
package stubs.server;

import java.util.regex.Matcher;

final class IpBackend {
    static final String IPINFO_HOST = "ipinfo.io";
    static final String CHECKIP_HOST = "203.0.113.10";

    private final ReplacementServer server;

    private IpBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        IpBackend backend = new IpBackend(server);
        server.on(IPINFO_HOST, "GET", "json", backend::ipinfo);
        server.on(CHECKIP_HOST, "GET", "checkip", backend::checkip);
    }

    private Reply ipinfo(Request request, Matcher match) {
        String ip = request.client.getHostAddress();
        IpLookup.Range range = server.ipLookup().lookup(request.client);
        if (range == null) {
            return Reply.json(Json.object("ip", ip, "bogon", true));
        }
        Cities.City city = range.city;
        return Reply.json(Json.object("ip", ip, "city", city.name, "region", city.region, "country", city.country,
                "loc", city.lat + "," + city.lon, "org", range.org, "postal", city.zip, "timezone", city.zone.getId()));
    }

    private Reply checkip(Request request, Matcher match) {
        IpLookup.Range range = server.ipLookup().lookup(request.client);
        if (range == null) {
            return Reply.text(404, "unknown address " + request.client.getHostAddress());
        }
        return Reply.text(200, range.city.country);
    }
}
