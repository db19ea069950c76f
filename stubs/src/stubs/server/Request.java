/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): one
 * request, with the backend host (the first path segment), the rest of the path, the query and the
 * body.
 */
package stubs.server;

import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    /** GET, POST... */
    public final String method;
    /** The host of the outside URL, e.g. api.waqi.info. */
    public final String host;
    /** The path after the host, decoded, without its leading slash, e.g. feed/geo:10.5;106.7/. */
    public final String path;
    /** The query, decoded; the first value of each name. */
    public final Map<String, String> query;
    public final String body;
    /** The address the request came from. */
    public final InetAddress client;
    private final Map<String, List<String>> headers;

    Request(String method, String host, String path, String rawQuery, String body, InetAddress client,
            Map<String, List<String>> headers) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.query = Collections.unmodifiableMap(parseQuery(rawQuery));
        this.body = body;
        this.client = client;
        this.headers = headers;
    }

    static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!query.containsKey(name)) {
                query.put(name, value);
            }
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    public String param(String name) {
        return query.get(name);
    }

    public String param(String name, String fallback) {
        String value = query.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** The parameter as a number, or NaN when it is missing or not a number. */
    public double number(String name) {
        String value = query.get(name);
        if (value == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    public String header(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return method + " " + host + "/" + path + (query.isEmpty() ? "" : " " + query);
    }
}
