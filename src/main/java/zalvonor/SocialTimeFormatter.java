package zalvonor;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * Publication times as readers see them in social feeds: "5 minutes ago", "3 days ago", and the
 * date itself once the time is more than the given number of days back.
 */
public class SocialTimeFormatter {

    /**
     * time counts from 1970 in seconds or in milliseconds: a value below 10^11 (March 1973 in
     * milliseconds) is taken as seconds.
     */
    public static String socialTimeFormat(Context context, long time, int maxDays) {
        long millis = time < 100000000000L ? time * 1000L : time;
        long now = System.currentTimeMillis();
        if (now - millis > maxDays * DateUtils.DAY_IN_MILLIS) {
            return DateUtils.formatDateTime(context, millis,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);
        }
        return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
