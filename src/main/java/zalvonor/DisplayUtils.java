/*
 * Formats millisecond durations as zero-padded hour, minute and second text, and renders a prefix,
 * a colored span and a suffix as HTML in a TextView. The helper instance is created lazily on the
 * first request.
 */
package zalvonor;

import android.text.Html;
import android.widget.TextView;

public class DisplayUtils {

	private static DisplayUtils instance;

	private static final String MY_DATA_PREF = "PREF_DATA";

	private DisplayUtils() {

	}

	public static DisplayUtils getInstance() {
		if (instance == null) {
			instance = new DisplayUtils();
		}
		return instance;
	}

	public static String miliSecondsToTimerText(long miliSeconds) {

		// E.g. 3,725,000 ms gives hour 1, min 2 and sec 5, and returns "01 giờ 02 phút 05 giây ".
		// Zero hours or minutes are left out, but seconds are always shown.
		int hour = (int) (miliSeconds / (60 * 60 * 1000));

		int min = (int) ((miliSeconds % (60 * 60 * 1000)) / (60 * 1000));

		int sec = (int) (((miliSeconds % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

		String hourNew = "";
		String minNew = "";
		String secNew = "";

		if (hour < 10) {
			hourNew = "0" + hour;
		} else {
			hourNew = "" + hour;
		}
		if (min < 10) {
			minNew = "0" + min;
		} else {
			minNew = "" + min;
		}
		if (sec < 10) {
			secNew = "0" + sec;
		} else {
			secNew = "" + sec;
		}

		return (!hourNew.equals("00") ? hourNew + " giờ " : "")
				+ (!minNew.equals("00") ? minNew + " phút " : "") + secNew
				+ " giây ";
	}

	public void viewTextAsHTML(TextView view, String prefix, String suffix, int color, String highlighted) {
		view.setText(Html.fromHtml(prefix + "<font color=\""
				+ color + "\">" + highlighted + "</font>"
				+ suffix));
	}
	
}
