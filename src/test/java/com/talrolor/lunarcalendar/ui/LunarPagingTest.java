package com.talrolor.lunarcalendar.ui;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrolor.apps.launcher.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import zalvonor.LunarCalendar;

/** Paging days and months; the month view marks each day's lunar date; a tap opens a day. */
public class LunarPagingTest extends LunarScreen {

    @Test
    public void pagingMovesDaysAndMonthsAndTheMonthViewMarksLunarDates() throws Exception {
        ViewPager days = pager(R.id.pager);
        days.setCurrentItem(days.getCurrentItem() + 1);
        idle();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        int[] lunar = LunarCalendar.to_am(tomorrow.get(Calendar.DATE), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.YEAR), 7.0);
        assertEquals(String.valueOf(lunar[0]), text(activity, R.id.tv_lunar_date_bar));
        assertEquals(dayCanChi(tomorrow), text(activity, R.id.tv_lunar_date_string_bar));
        assertEquals(topTitle(tomorrow), text(activity, R.id.tv_month_year_top));

        // The month page: every day of the shown month carries its lunar day ("d/m" on a new moon).
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        idle();
        assertEquals(0, pager(R.id.container).getCurrentItem());
        ViewPager months = pager(R.id.vp_month_calendar);
        Calendar shown = (Calendar) tomorrow.clone();
        checkMonth(months, shown);

        // The next month, and a tap on its 15th opens that day.
        months.setCurrentItem(months.getCurrentItem() + 1);
        idle();
        shown.set(Calendar.DATE, 1);
        shown.add(Calendar.MONTH, 1);
        assertEquals(new SimpleDateFormat("MMM - y", Locale.getDefault()).format(shown.getTime()),
                text(activity, R.id.tv_current_month_calendar));
        View fifteenth = checkMonth(months, shown);
        fifteenth.performClick();
        idle();
        assertEquals(1, pager(R.id.container).getCurrentItem());
        shown.set(Calendar.DATE, 15);
        int[] picked = LunarCalendar.to_am(15, shown.get(Calendar.MONTH) + 1, shown.get(Calendar.YEAR), 7.0);
        assertEquals(topTitle(shown), text(activity, R.id.tv_month_year_top));
        assertEquals(String.valueOf(picked[0]), text(activity, R.id.tv_lunar_date_bar));
        assertEquals(dayCanChi(shown), text(activity, R.id.tv_lunar_date_string_bar));

        // The grid's last cell (a Sunday) holds a day of the month after: a tap opens that day.
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(0).select();
        idle();
        RecyclerView grid = (RecyclerView) checkMonth(months, shown).getParent();
        grid.scrollToPosition(41);
        idle();
        View last = grid.findViewHolderForAdapterPosition(41).itemView;
        Calendar next = (Calendar) shown.clone();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DATE, Integer.parseInt(text(last, R.id.tv_sonar_date)));
        last.performClick();
        idle();
        assertEquals(topTitle(next), text(activity, R.id.tv_month_year_top));
        assertEquals(dayCanChi(next), text(activity, R.id.tv_lunar_date_string_bar));
    }
}
