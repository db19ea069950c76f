/*
 * Part of the replacement server for the app's outside backends (see ReplacementServer): the
 * service keys of data/weather/keys.json, by service (wunderground, waqi, google). The services
 * accept the listed keys; the weather backend hands out, per service, the first key no client has
 * reported as failing (its err_key method reports one).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Keys {
    public static final String WUNDERGROUND = "wunderground";
    public static final String WAQI = "waqi";
    public static final String GOOGLE = "google";

    private final Map<String, List<String>> byService = new LinkedHashMap<>();
    private final Set<String> reported = ConcurrentHashMap.newKeySet();

    public Keys(Data data) {
        Object file = data.json("weather/keys.json");
        for (String service : new String[]{WUNDERGROUND, WAQI, GOOGLE}) {
            List<String> keys = new ArrayList<>();
            for (Object key : Json.list(file, service)) {
                keys.add(String.valueOf(key));
            }
            byService.put(service, keys);
        }
    }

    /** Whether the service accepts the key. */
    public boolean accepts(String service, String key) {
        return key != null && byService.get(service).contains(key);
    }

    /** The service the key belongs to, or null. */
    public String serviceOf(String key) {
        for (Map.Entry<String, List<String>> entry : byService.entrySet()) {
            if (entry.getValue().contains(key)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** The key handed out for the service: the first not reported; null when all were. */
    public String current(String service) {
        for (String key : byService.get(service)) {
            if (!reported.contains(key)) {
                return key;
            }
        }
        return null;
    }

    public void report(String key) {
        reported.add(key);
    }
}
