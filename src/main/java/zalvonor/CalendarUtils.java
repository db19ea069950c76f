/*
 * Static calendar helpers: date comparison, locale-dependent names, month arithmetic, day lists
 * for a month and a holiday test through LunarCalendar.to_am. Months are zero-based as in
 * Calendar, and the methods that take a month and a year build a Calendar on the 1st before
 * reading its length.
 */
package zalvonor;

import com.talrolor.apps.launcher.R;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CalendarUtils {

    /**
     * Compares only year, month and day of month, each read in its own calendar's time zone, so
     * the time of day is ignored.
     */
    public static boolean sameDate(Calendar c1, Calendar c2) {
        int year1 = c1.get(Calendar.YEAR), month1 = c1.get(Calendar.MONTH), day1 = c1.get(Calendar.DAY_OF_MONTH);
        int year2 = c2.get(Calendar.YEAR), month2 = c2.get(Calendar.MONTH), day2 = c2.get(Calendar.DAY_OF_MONTH);
        return (year1 == year2) && (month1 == month2) && day1 == day2;
    }

    public static boolean isToday(Calendar c) {
        return sameDate(c, Calendar.getInstance());
    }

    public static String getDayOfWeek(Calendar c) {
        return c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
    }

    public static String getMonth(Calendar cal) {
        return cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
    }

    public static String getYear(Calendar cal) {
        return String.valueOf(cal.get(Calendar.YEAR));
    }

    /**
     * The month is made one-based for to_am, and the result is true when element 1 is 1 and
     * element 0 is 1, 2 or 3; elsewhere these elements are shown as the lunar day (0) and month
     * (1).
     */
    public static boolean isTetHoliday(Calendar sonar_day) {
        int[] a = LunarCalendar.to_am(sonar_day.get(Calendar.DATE), sonar_day.get(Calendar.MONTH) + 1,
                sonar_day.get(Calendar.YEAR), LunarCalendar.TZ);
        return (a[1] == 1 && ((a[0] == 1 || a[0] == 2 || a[0] == 3)));
    }

    /**
     * Months from date1's month to date2's. Example: January to March of the same year gives 2,
     * and the same month gives 0. If date2 is earlier, the result is negative.
     */
    public static long getMonthsDifference(Calendar date1, Calendar date2) {
        long m1 = date1.get(Calendar.YEAR) * 12 + date1.get(Calendar.MONTH);
        long m2 = date2.get(Calendar.YEAR) * 12 + date2.get(Calendar.MONTH);
        return m2 - m1;
    }

    public static List<Integer> getAllDateInMonth(int month, int year) {
        List<Integer> days = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // The day is set to 1 first, so that today's day (29-31) cannot spill into the next month.
        c.set(Calendar.DATE, 1);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);
        int max = c.getActualMaximum(Calendar.DATE);
        for (int i = 1; i <= max; i++) {
            days.add(i);
        }
        return days;
    }

    /**
     * Example: month 1 (February) of a leap year gives 29.
     */
    public static int getMaxDateInMonth(int month, int year) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);
        return c.getActualMaximum(Calendar.DATE);
    }

    /**
     * Logs the actual maximum day for month indices 0 through 10 of the current year under the tag
     * "XX".
     */
    public static void getMaxdate() {
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < 11; i++) {
            c.set(Calendar.MONTH, i);
            Log.d("XX", "Max date: " + (c.get(Calendar.MONTH)) + " " +
                    c.getActualMaximum(Calendar.DATE));
        }

    }

    public static List<String> getAllMonthInYear(Context context) {
        // Arrays.asList gives a fixed-size list backed by the resource array, so adding or
        // removing entries throws.
        return Arrays.asList(context.getResources().getStringArray(R.array.sonar_months));
    }
}
