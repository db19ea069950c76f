/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * config server and the static host of its files.
 *
 * s1.config-server.example  GET mapi/config?method=config_getmainconfig_v2
 *        -> AResponse of ConfigInfo {versionCode, key_config, json_config, notification}: the
 *           entry of data/config/config.json for the country of the caller's address (else its
 *           "default" entry); the three names are files of the static host
 * static.example            GET config_v2/{name}
 *        -> data/config/config_v2/{name}: the key config (.prop), the JSON config
 *           (JsonConfigInfo) or the notifications (a list of NotificationInfo)
 */
package stubs.server;

import java.util.Map;
import java.util.regex.Matcher;

final class ConfigBackend {
    static final String CONFIG_HOST = "s1.config-server.example";
    static final String STATIC_HOST = "static.example";

    private final ReplacementServer server;

    private ConfigBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        ConfigBackend backend = new ConfigBackend(server);
        server.on(CONFIG_HOST, "GET", "mapi/config", backend::config);
        server.on(STATIC_HOST, "GET", "config_v2/([^/]+)", backend::file);
    }

    private Reply config(Request request, Matcher match) {
        String method = request.param("method", "");
        if (!"config_getmainconfig_v2".equals(method)) {
            return Reply.failure(1, "unknown method " + method);
        }
        Map<String, Object> regions = Json.map(server.data().json("config/config.json"), "regions");
        IpLookup.Range range = server.ipLookup().lookup(request.client);
        Map<String, Object> config = range == null ? null : Json.map(regions, range.city.country);
        if (config == null) {
            config = Json.map(regions, "default");
        }
        return Reply.ok(config);
    }

    private Reply file(Request request, Matcher match) throws Exception {
        String name = match.group(1);
        byte[] bytes = server.data().bytes("config/config_v2/" + name);
        if (bytes == null) {
            return Reply.notFound(request.toString());
        }
        String type = name.endsWith(".json") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8";
        return new Reply(200, type, bytes);
    }
}
