/*
 * Answers whether some installed activity can take a given intent. Each specific check builds a
 * probe intent and goes through canHandleIntent: a dial, sms or http URI, or a calendar insert.
 * The methods with a second name only forward to the first form. canStorePicture looks at the SDK
 * level and a permission instead of an intent.
 */
package zalvonor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.text.TextUtils;

/**
 * Whether the device has an app for an ad's action (call, sms, browser, calendar, a link).
 */
public class IntentUtils {

	/**
	 * MATCH_DEFAULT_ONLY keeps only activities that declare the default category, which is what
	 * startActivity resolves against. Any exception from the package manager counts as no handler
	 * instead of reaching the caller.
	 */
	public static boolean canHandleIntent(Context context, Intent intent) {
		try {
			return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		return canHandleIntent(context, intent);
	}

	/**
	 * True when some app opens the URL with ACTION_VIEW. An empty or unparsable URL gives false.
	 */
	public static boolean canHandleUrl(Context context, String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		return canHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static boolean canOpenUrl(Context context, String url) {
		return canHandleUrl(context, url);
	}

	public static boolean isIntentAvailable(Context context, String url) {
		return canHandleUrl(context, url);
	}

	public static boolean canCall(Context context) {
		// The URI carries no number, because only the tel scheme matters for matching, so this
		// asks whether a dialer exists without dialing anything.
		return canHandleIntent(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
	}

	public static boolean isTelAvailable(Context context) {
		return canCall(context);
	}

	public static boolean canSendSms(Context context) {
		return canHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")));
	}

	public static boolean isSmsAvailable(Context context) {
		return canSendSms(context);
	}

	public static boolean canBrowse(Context context) {
		return canHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("http://")));
	}

	public static boolean isBrowserAvailable(Context context) {
		return canBrowse(context);
	}

	public static boolean canCreateCalendarEvent(Context context) {
		// A match on either the event item MIME type or the Events content URI is enough for a
		// true answer.
		return canHandleIntent(context, new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event"))
				|| canHandleIntent(context, new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI));
	}

	/**
	 * Pictures go to the media store, which before Android 10 needs the storage permission.
	 */
	public static boolean canStorePicture(Context context) {
		return Build.VERSION.SDK_INT >= 29 || context.checkCallingOrSelfPermission(
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
