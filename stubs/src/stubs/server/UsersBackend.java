/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * users service. Accounts are computed from the request and the lists of data/users/users.json;
 * the server keeps which accounts it has seen and the sessions it has opened while it runs.
 *
 * s1.launcher.example  GET mapi/v2/user?method=...
 *   user_loginwithfacebook&token_id=T
 *        -> AResponse of User {uid, sid, pn, ty, email, dn, avatar, sk, irg}: the account of the
 *           token (the sign-in stand-in's tokens are local.<account id>; any other token is
 *           refused with ec 2), ty "fb"
 *   user_loginwithDvid
 *        -> AResponse of User for this device (the caller's address and client), ty "dvid"
 *   user_logoutwithfacebook
 *        -> ends the sessions opened from this device; AResponse of the list of their uids
 * uid is "f"/"d" and a number made from the account; sid a new session id on every sign-in; sk
 * the session's key; irg "1" the first time the server sees the account, else "0".
 * static.launcher.example  GET avatars/{n}.png -> the avatar picture n, a colour of data's avatarColours
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;

final class UsersBackend {
    static final String HOST = "s1.launcher.example";
    static final String STATIC_HOST = "static.launcher.example";
    /** The account (uid) behind each session key given at sign-in. */
    static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>();

    private final ReplacementServer server;
    private final Set<String> known = ConcurrentHashMap.newKeySet();
    /** The uids signed in from each device, by device key. */
    private final Map<String, List<String>> sessions = new ConcurrentHashMap<>();
    private final AtomicLong sessionCount = new AtomicLong();

    private UsersBackend(ReplacementServer server) {
        this.server = server;
    }

    static void install(ReplacementServer server) {
        UsersBackend backend = new UsersBackend(server);
        server.on(HOST, "GET", "mapi/v2/user", backend::user);
        server.on(STATIC_HOST, "GET", "avatars/(\\d+)\\.png", backend::avatar);
    }

    private Reply user(Request request, Matcher match) throws Exception {
        String method = request.param("method", "");
        switch (method) {
            case "user_loginwithfacebook":
                return facebook(request);
            case "user_loginwithDvid":
                return device(request);
            case "user_logoutwithfacebook":
                return logout(request);
            default:
                return Reply.failure(1, "unknown method " + method);
        }
    }

    private Reply avatar(Request request, Matcher match) throws Exception {
        List<Object> colours = Json.list(users(), "avatarColours");
        int n = Integer.parseInt(match.group(1));
        if (n < 1 || n > colours.size()) {
            return Reply.notFound(request.toString());
        }
        return new Reply(200, "image/png", Png.picture(96, 96, Png.colour(String.valueOf(colours.get(n - 1)))));
    }

    private Object users() {
        return server.data().json("users/users.json");
    }

    private Reply facebook(Request request) throws Exception {
        String token = request.param("token_id", "");
        String prefix = Json.string(users(), "facebookTokenPrefix");
        if (!token.startsWith(prefix) || token.length() == prefix.length()) {
            return Reply.failure(2, "invalid token");
        }
        String account = token.substring(prefix.length());
        long number = number(account);
        List<Object> names = Json.list(users(), "names");
        String name = String.valueOf(names.get((int) (number % names.size())));
        String email = name.toLowerCase().replace(' ', '.') + "." + (number % 10000) + "@"
                + Json.string(users(), "emailDomain");
        return Reply.ok(signIn(request, "f" + number, "fb", name, email, number));
    }

    private Reply device(Request request) throws Exception {
        long number = number(deviceKey(request));
        String name = String.format(Json.string(users(), "guestName"), String.valueOf(number % 10000));
        return Reply.ok(signIn(request, "d" + number, "dvid", name, null, number));
    }

    private Reply logout(Request request) {
        List<String> ended = sessions.remove(deviceKey(request));
        return Reply.ok(ended != null ? ended : new ArrayList<>());
    }

    private Map<String, Object> signIn(Request request, String uid, String type, String name, String email,
                                       long number) throws Exception {
        boolean first = known.add(uid);
        String sid = Long.toString(System.currentTimeMillis(), 36) + "-" + sessionCount.incrementAndGet();
        sessions.computeIfAbsent(deviceKey(request), key -> new ArrayList<>()).add(uid);
        int avatars = Json.list(users(), "avatarColours").size();
        String avatar = String.format(Json.string(users(), "avatarUrl"), (int) (number % avatars) + 1);
        String sk = Long.toHexString(number(uid + sid));
        ACCOUNTS.put(sk, uid);
        return Json.object("uid", uid, "sid", sid, "pn", null, "ty", type, "email", email, "dn", name,
                "avatar", avatar, "sk", sk, "irg", first ? "1" : "0");
    }

    /** The device a request comes from: its address and its client. */
    private static String deviceKey(Request request) {
        String agent = request.header("User-Agent");
        return request.client.getHostAddress() + "|" + (agent != null ? agent : "");
    }

    /** A stable non-negative number for a text (the first bytes of its SHA-256). */
    private static long number(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        long value = 0;
        for (int i = 0; i < 6; i++) {
            value = (value << 8) | (digest[i] & 0xff);
        }
        return value;
    }
}
