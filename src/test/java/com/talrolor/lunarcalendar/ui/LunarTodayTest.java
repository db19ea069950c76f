/*
 * Checks the page the lunar calendar screen opens on against values computed here. Today's solar
 * date is converted with LunarCalendar.to_am, and the page's date, weekday, lunar day and month,
 * can-chi names, quote and title are compared with them. The test then waits for the page's
 * picture to load. Views come from the current day page or from the activity, both supplied by
 * LunarScreen.
 */
package com.talrolor.lunarcalendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import com.talrolor.apps.launcher.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import zalvonor.CalendarConstants;
import zalvonor.LunarCalendar;

/** Today's page: the solar date, its lunar date, the can-chi names, a quote and the day's picture. */
public class LunarTodayTest extends LunarScreen {

    @Test
    public void todayPageShowsTheSolarAndLunarDateCanChiQuoteAndThePicture() throws Exception {
        Calendar today = Calendar.getInstance();
        // The returned array is read as lunar day at [0], lunar month at [1] and lunar year at
        // [2]. The month is passed 1-based because Calendar.MONTH counts from 0.
        int[] lunar = LunarCalendar.to_am(today.get(Calendar.DATE), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR), 7.0);
        // The pager opens on item 1, and currentDayPage below reads the page at that position.
        assertEquals(1, pager(R.id.container).getCurrentItem());

        View day = currentDayPage().getView();
        assertEquals(String.valueOf(today.get(Calendar.DATE)), text(day, R.id.tv_date_one_day));
        assertEquals(new SimpleDateFormat("EEEE").format(today.getTime()), text(day, R.id.tv_weekday_one_day));
        assertEquals(String.valueOf(lunar[0]), text(activity, R.id.tv_lunar_date_bar));
        assertEquals(String.valueOf(lunar[1]), text(activity, R.id.tv_lunar_month_bar));
        assertEquals(dayCanChi(today), text(activity, R.id.tv_lunar_date_string_bar));
        // The year's stem and branch come from the lunar year by offset and modulo. For lunar year
        // 2024, (2024 + 6) % 10 = 0 picks STEMS[0], and (2024 + 8) % 12 = 4 picks BRANCHES[4].
        assertEquals("Năm " + STEMS[(lunar[2] + 6) % 10] + " " + BRANCHES[(lunar[2] + 8) % 12], text(activity, R.id.tv_lunar_year_bar));
        assertTrue(text(activity, R.id.tv_lunar_month_string_bar).startsWith("Tháng "));
        // A day with no festival shows one of the quotes.
        String[] festival = LunarCalendar.CacNgayLe(today.get(Calendar.DATE), today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR));
        String content = text(day, R.id.tv_content_one_day);
        // On a festival day the page's text is not fixed here, so it is only required to be
        // non-empty. The content is passed as the assertion message so a failure shows what was
        // displayed.
        assertTrue(content, (festival[0] + festival[1]).isEmpty() ? Arrays.asList(CalendarConstants.danhNgon).contains(content) : !content.isEmpty());
        assertEquals(topTitle(today), text(activity, R.id.tv_month_year_top));

        // The day's picture comes from the static image host.
        ImageView picture = day.findViewById(R.id.iv_date_theme_one_day);
        // The picture arrives asynchronously, so waitFor polls until the view has a drawable.
        waitFor(() -> picture.getDrawable() != null);
    }
}
