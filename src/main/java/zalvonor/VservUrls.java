/*
 * Returns two fixed endpoint URLs and builds GET URLs by appending a query string of URL-encoded
 * parameters.
 */
package zalvonor;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class VservUrls {

    public static String clickTrackingUrl() {
        return "https://u.vserv.mobi/u-clicks.php";
    }

    public static String deliveryUrl(Context context) {
        String url = "https://a.vserv.mobi/delivery/adapi.php";
        return url;
    }

    /**
     * Example: {"a":"x y","b":""} gives "base?a=x+y", with b dropped. HashMap order is
     * unspecified, so parameter order may vary.
     */
    public static String buildRequestUrl(String baseUrl, HashMap<String, String> serializedParams) {
        return baseUrl + "?" + toQueryString(serializedParams, "UTF-8");
    }

    /**
     * Entries with null or empty values are skipped, and the trailing '&' is removed. An empty
     * result makes the URL end in "?". If encoding throws, the text "Encoding not supported." is
     * returned.
     */
    public static String toQueryString(Map<String, String> parameterMap, String encoding) {
        StringBuilder buf = new StringBuilder();
        String value = "Encoding not supported.";

        try {
            for (Map.Entry<String, String> entry : parameterMap.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    buf.append(URLEncoder.encode(entry.getKey(), encoding)).append('=').append
                            (URLEncoder.encode(entry.getValue(), encoding)).append('&');
                }
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            value = buf.toString();
        } catch (Exception ignored) {
        }

        return value;
    }

}
