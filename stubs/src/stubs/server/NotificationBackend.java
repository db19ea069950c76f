/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the push
 * registration service. It keeps the messaging token of each device while it runs and puts it in
 * topics: those of data/notify/topics.json, lang_<language> and brand_<brand>.
 *
 * s1.api-host.example  POST mapi/firebase?method=insert_firebase&firebaseId=&trademark=&machineLine=
 *        -> registers (or updates) the token; AResponse of the list of its topics
 *                      GET mapi/firebase?method=get_firebase&firebaseId=
 *        -> AResponse of the registration {firebaseId, trademark, machineLine, lang, os, topics,
 *           time} (ec 2 for a token never registered), to see what the server holds
 */
package stubs.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

final class NotificationBackend {
    static final String HOST = "s1.api-host.example";

    private final ReplacementServer server;
    private final Map<String, Map<String, Object>> registrations = new ConcurrentHashMap<>();

    private NotificationBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        NotificationBackend backend = new NotificationBackend(server);
        server.on(HOST, "POST", "mapi/firebase", backend::register);
        server.on(HOST, "GET", "mapi/firebase", backend::registration);
    }

    private Reply register(Request request, Matcher match) {
        String method = request.param("method", "");
        if (!"insert_firebase".equals(method)) {
            return Reply.failure(1, "unknown method " + method);
        }
        String token = request.param("firebaseId", "");
        if (token.isEmpty()) {
            return Reply.failure(2, "no firebaseId");
        }
        String brand = request.param("trademark", "");
        String lang = request.param("lang", "");
        List<Object> topics = new ArrayList<>(Json.list(server.data().json("notify/topics.json"), "topics"));
        if (!lang.isEmpty()) {
            topics.add("lang_" + lang.toLowerCase(Locale.ROOT));
        }
        if (!brand.isEmpty()) {
            topics.add("brand_" + brand.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_"));
        }
        registrations.put(token, Json.object("firebaseId", token, "trademark", brand,
                "machineLine", request.param("machineLine", ""), "lang", lang, "os", request.param("os", ""),
                "topics", topics, "time", server.now().toEpochMilli()));
        return Reply.ok(topics);
    }

    private Reply registration(Request request, Matcher match) {
        Map<String, Object> registration = registrations.get(request.param("firebaseId", ""));
        if (registration == null) {
            return Reply.failure(2, "not registered");
        }
        return Reply.ok(registration);
    }
}
