/*
 * Reads the default WebView user agent once, keeps it in a static field and supplies it as a
 * request header.
 */
package zalvonor;

import android.content.Context;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class UserAgentProvider {

    private static final String LOG_TAG = UserAgentProvider.class.getSimpleName();

    private static String cachedUserAgent = null;

    /**
     * Only the first call builds a WebView; later calls return the cached string.
     */
    public static String getUserAgent(final Context context) {
        if (cachedUserAgent == null) {
            cachedUserAgent = new WebView(context).getSettings().getUserAgentString();
        }

        return cachedUserAgent;
    }

    /**
     * A null context, or any exception while reading the agent, yields an empty map instead of
     * failing.
     */
    public static Map<String, String> getRequestHeaders(final Context context) {
        final Map<String, String> map = new HashMap<String, String>();
        if (context != null) {
            try {
                map.put("User-Agent", getUserAgent(context));
            } catch (final Exception e) {
            }
        }
        return map;
    }
}
