/*
 * Opens the wheel picker from the month-year title and makes four jumps in turn: a solar date, the
 * first day of a leap lunar month, the same lunar month in a year without a leap month, and a day
 * past the end of a short month. After each jump it checks the day page and the lunar bars against
 * LunarCalendar.
 */
package com.talrolor.lunarcalendar.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.talrolor.apps.launcher.R;
import com.talrolor.lunarcalendar.ui.widget.wheelpicker.WheelNumberPicker;
import com.talrolor.lunarcalendar.ui.widget.wheelpicker.WheelPicker;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;

import zalvonor.LunarCalendar;

/** The wheel date picker, solar then lunar, and the calendar jumps to the date. */
public class LunarDatePickerTest extends LunarScreen {

    @Test
    public void pickingASolarOrLunarDateJumpsToIt() throws Exception {
        View picker = activity.findViewById(R.id.l_date_picker);
        // Tapping the title shows the picker, and confirming a date hides it again (INVISIBLE).
        activity.findViewById(R.id.tv_month_year_top).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());

        // Solar 10 February 2024 (Tết Giáp Thìn).
        WheelNumberPicker year = activity.findViewById(R.id.wp_year_picker);
        WheelPicker month = activity.findViewById(R.id.wp_month_picker);
        WheelNumberPicker date = activity.findViewById(R.id.wp_day_picker);
        year.setSelectedItem(2024);
        // Month positions count from zero, so position 1 is February.
        month.setSelectedItemPosition(1);
        date.setSelectedItem(10);
        activity.findViewById(R.id.select_day).performClick();
        idle();
        assertEquals(View.INVISIBLE, picker.getVisibility());
        Calendar tet = Calendar.getInstance();
        tet.set(2024, Calendar.FEBRUARY, 10);
        assertEquals(topTitle(tet), text(activity, R.id.tv_month_year_top));
        // Tết is lunar day 1 of lunar month 1.
        assertEquals("1", text(activity, R.id.tv_lunar_date_bar));
        assertEquals("1", text(activity, R.id.tv_lunar_month_bar));
        // This is the day's stem and branch, as dayCanChi computes them from the Julian day
        // number.
        assertEquals("Giáp Thìn", text(activity, R.id.tv_lunar_date_string_bar));
        assertEquals("Tháng Bính Dần", text(activity, R.id.tv_lunar_month_string_bar));
        assertEquals("10", text(currentDayPage().getView(), R.id.tv_date_one_day));
        // Advances the main looper's clock so that delayed work posted by this jump runs before
        // the picker opens again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // Lunar: the first day of the leap sixth month of 2025 is 25 July 2025.
        activity.findViewById(R.id.tv_month_year_top).performClick();
        ((WheelPicker) activity.findViewById(R.id.wp_sonar_lunar_picker)).setSelectedItemPosition(0);
        year.setSelectedItem(2025);
        // In lunar mode for this year, position 6 is the leap sixth month, and the month bar still
        // shows 6.
        month.setSelectedItemPosition(6);
        date.setSelectedItem(1);
        activity.findViewById(R.id.select_day).performClick();
        idle();
        Calendar leap = Calendar.getInstance();
        leap.set(2025, Calendar.JULY, 25);
        assertEquals(topTitle(leap), text(activity, R.id.tv_month_year_top));
        assertEquals("25", text(currentDayPage().getView(), R.id.tv_date_one_day));
        assertEquals("1", text(activity, R.id.tv_lunar_date_bar));
        assertEquals("6", text(activity, R.id.tv_lunar_month_bar));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // Then 2026, which has no leap sixth month: its sixth month.
        activity.findViewById(R.id.tv_month_year_top).performClick();
        // Only the year changes. 2026 has no leap sixth month, so the kept position lands on the
        // ordinary sixth month, whose first solar day to_duong gives.
        year.setSelectedItem(2026);
        activity.findViewById(R.id.select_day).performClick();
        idle();
        int[] sixth = LunarCalendar.to_duong(1, 6, 2026, 0);
        assertEquals(String.valueOf(sixth[0]), text(currentDayPage().getView(), R.id.tv_date_one_day));
        assertEquals("6", text(activity, R.id.tv_lunar_month_bar));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // Day 31, then February 2024: the wheel and the date both become the 29th, and the good
        // hours page follows.
        activity.findViewById(R.id.tv_month_year_top).performClick();
        ((WheelPicker) activity.findViewById(R.id.wp_sonar_lunar_picker)).setSelectedItemPosition(1);
        year.setSelectedItem(2024);
        // January comes first so that day 31 can be chosen. Switching to February then clamps both
        // the wheel and the date to 29, because 2024 is a leap year.
        month.setSelectedItemPosition(0);
        date.setSelectedItem(31);
        month.setSelectedItemPosition(1);
        activity.findViewById(R.id.select_day).performClick();
        idle();
        assertEquals("29", text(currentDayPage().getView(), R.id.tv_date_one_day));
        // The good-hours page's date line shows the lunar day, month and year joined by hyphens.
        int[] lunar = LunarCalendar.to_am(29, 2, 2024, 7.0);
        assertEquals(lunar[0] + "-" + lunar[1] + "-" + lunar[2], text(activity, R.id.tv_datetime_sonar_good_day));
    }
}
