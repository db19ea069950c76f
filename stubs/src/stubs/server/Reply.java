/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * answer to one request.
 */
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;
    /** Further headers of the answer, e.g. the ad server's X-VSERV-* headers. */
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Adds a header to the answer; a null value adds none. */
    public Reply header(String name, Object value) {
        if (value != null) {
            headers.put(name, String.valueOf(value));
        }
        return this;
    }

    public static Reply json(Object value) {
        return json(200, value);
    }

    public static Reply json(int status, Object value) {
        return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's AResponse envelope of a success: {"ec": 0, "em": "", "da": data}. */
    public static Reply ok(Object data) {
        return json(Json.object("ec", 0, "em", "", "da", data));
    }

    /** The app's AResponse envelope of a failure: {"ec": code, "em": message, "da": null}. */
    public static Reply failure(int code, String message) {
        return json(Json.object("ec", code, "em", message, "da", null));
    }

    public static Reply notFound(String what) {
        return json(404, Json.object("error", "not found", "what", what));
    }
}
