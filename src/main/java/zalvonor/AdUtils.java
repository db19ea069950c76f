/*
 * Static helpers with no shared state: unit conversion against the system display density, chunked
 * logging under the "vmax" tag, and recursive conversion of JSON into plain maps and lists. They
 * also build a calendar insert intent from MRAID date strings, format durations as clock text and
 * check for wifi.
 */
package zalvonor;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.CalendarContract;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the ad library: unit conversion, logging, JSON, MRAID calendar events, durations.
 */
public class AdUtils {

	/**
	 * Each logged piece is at most this many characters.
	 */
	private static final int LOG_CHUNK = 4000;

	/**
	 * Logcat cuts long lines, so the text is logged in chunks.
	 */
	public static void logLongString(String text) {
		if (text == null) {
			return;
		}
		// A 9000-character text logs three pieces: 0..4000, 4000..8000 and 8000..9000. An empty
		// text logs none.
		for (int start = 0; start < text.length(); start += LOG_CHUNK) {
			Log.d("vmax", text.substring(start, Math.min(text.length(), start + LOG_CHUNK)));
		}
	}

	public static int dpToPx(float dp) {
		// Uses the system resources rather than a context, so the density is that of the default
		// display. At density 2, 1.5 dp gives 3 px.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static int pxToDp(int px) {
		// Float division, then rounding: 3 px at density 2 is 1.5 dp, which rounds to 2.
		return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
	}

	public static boolean isSdkAtLeast19() {
		return Build.VERSION.SDK_INT >= 19;
	}

	public static boolean isSdkAtLeast23() {
		return Build.VERSION.SDK_INT >= 23;
	}

	/**
	 * Nested objects become maps and arrays lists; other values keep their JSON types.
	 */
	public static Map<String, Object> jsonToMap(JSONObject json) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Each value is converted recursively, so nesting of any depth comes back as maps and
			// lists.
			map.put(key, toJavaValue(json.get(key)));
		}
		return map;
	}

	private static Object toJavaValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return jsonToMap((JSONObject) value);
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			List<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(toJavaValue(array.get(i)));
			}
			return list;
		} else if (value == JSONObject.NULL) {
			return null;
		}
		return value;
	}

	/**
	 * An insert intent for the calendar. start and end are ISO 8601 dates, as MRAID sends them
	 * ("2024-05-01T10:00:00+07:00" or "2024-05-01T10:00"); an unreadable one is left out.
	 */
	public static Intent createCalendarEventIntent(String start, String end, String location, String summary,
			String description) {
		Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, summary);
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		Date startDate = parseDate(start);
		if (startDate != null) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime());
		}
		Date endDate = parseDate(end);
		if (endDate != null) {
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
		}
		// The flag lets the intent be started from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private static Date parseDate(String date) {
		// SimpleDateFormat.parse reads a prefix and ignores the rest, so the longest patterns must
		// come first. Otherwise "yyyy-MM-dd" would accept a full timestamp and drop its time. A
		// value with hours and minutes but no seconds or zone fails the first three patterns and
		// matches the fourth.
		String[] patterns = { "yyyy-MM-dd'T'HH:mm:ssZZZZZ", "yyyy-MM-dd'T'HH:mmZZZZZ", "yyyy-MM-dd'T'HH:mm:ss",
				"yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.US).parse(date);
			} catch (ParseException ignored) {
			} catch (RuntimeException ignored) {
			}
		}
		return null;
	}

	/**
	 * "m:ss", or "h:mm:ss" from one hour, written through the caller's formatter.
	 */
	public static String formatDuration(int timeMs, StringBuilder builder, Formatter formatter) {
		int totalSeconds = Math.max(0, timeMs) / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// Clearing first means that, when formatter writes into builder, toString returns only
		// this duration and not the earlier ones.
		builder.setLength(0);
		if (hours > 0) {
			// 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "1:02:05". 65000 ms gives
			// "01:05", and negative times count as 0, giving "00:00".
			return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
		}
		return formatter.format("%02d:%02d", minutes, seconds).toString();
	}

	/**
	 * "1" when connected through wifi, else "0".
	 */
	public static String getWifiConnectionFlag(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "1";
			}
		} catch (Exception e) {
			Log.d("vmax", "network state unknown: " + e);
		}
		return "0";
	}
}
