package com.talrolor.lunarcalendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import org.junit.Test;

import java.util.Calendar;

import zalvonor.LunarCalendar;

/** The hour branch now and the good hours of the days shown. */
public class LunarGoodHoursTest extends LunarScreen {

    @Test
    public void goodHoursOfTheDay() throws Exception {
        // The hour now, by its branch, marked as good or not for today.
        Calendar now = Calendar.getInstance();
        waitFor(() -> text(activity, R.id.tv_lunar_hour_string_bar).length() > 0);
        String hour = text(activity, R.id.tv_lunar_hour_string_bar);
        int branch = hourBranch(now);
        int after = hourBranch(Calendar.getInstance());
        assertTrue(hour, hour.equals("Giờ " + BRANCHES[branch]) || hour.equals("Giờ " + BRANCHES[after]));
        branch = hour.equals("Giờ " + BRANCHES[branch]) ? branch : after;
        boolean good = false;
        for (int h : GOOD_HOURS[dayBranch(now) % 6]) {
            good |= h == branch;
        }
        int colour = ContextCompat.getColor(activity, good ? R.color.colorAccent : R.color.primary_text);
        assertEquals(colour, ((TextView) activity.findViewById(R.id.tv_lunar_hour_string_bar)).getCurrentTextColor());
        // The clock beside it, in 12-hour mode at noon.
        assertTrue(text(activity, R.id.tv_lunar_time_bar), text(activity, R.id.tv_lunar_time_bar).startsWith("12:"));

        // The good hours page, for today and the days after it (across month ends).
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        idle();
        assertEquals(2, pager(R.id.container).getCurrentItem());
        String[] names = activity.getResources().getStringArray(R.array.lunar_hours);
        ViewPager days = pager(R.id.pager);
        int start = days.getCurrentItem();
        int[] ids = {R.id.tv_good_hour_1, R.id.tv_good_hour_2, R.id.tv_good_hour_3, R.id.tv_good_hour_4,
                R.id.tv_good_hour_5, R.id.tv_good_hour_6};
        for (int offset = 0; offset <= 62; offset += 5) {
            days.setCurrentItem(start + offset, false);
            idle();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DATE, offset);
            int[] good6 = GOOD_HOURS[dayBranch(day) % 6];
            for (int i = 0; i < 6; i++) {
                assertEquals(day.getTime() + " #" + i, names[good6[i]], text(activity, ids[i]));
            }
            int[] lunar = LunarCalendar.to_am(day.get(Calendar.DATE), day.get(Calendar.MONTH) + 1, day.get(Calendar.YEAR), 7.0);
            assertEquals(lunar[0] + "-" + lunar[1] + "-" + lunar[2], text(activity, R.id.tv_datetime_sonar_good_day));
        }

        // A swipe back to the day page selects its tab.
        pager(R.id.container).setCurrentItem(1);
        idle();
        assertEquals(1, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
    }
}
