/*
 * Base for the lunar calendar tests. Before each test it sets the 12-hour clock, moves the default
 * time zone so that it is noon now, and opens LunarCalendarActivity; after each test it tears the
 * activity down. The helpers compute expected values apart from the screen: a day's stem and
 * branch from its Julian day number, the branch of a two-hour block, and the title format.
 * checkMonth walks a laid-out month grid against LunarCalendar, while waitFor and idle drive the
 * paused main looper as the app's other threads run in real time.
 */
package com.talrolor.lunarcalendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;
import zalvonor.LunarCalendar;

/**
 * The lunar calendar, opened as the app opens it (TutorialCyberPlusView's intent), with the
 * replacement server for the day's pictures; each job is a test class of its own (the app starts
 * once per test JVM).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class LunarScreen {
    /**
     * The ten stems and twelve branches, indexed from zero, which dayCanChi, dayBranch and
     * hourBranch index into.
     */
    static final String[] STEMS = {"Giáp", "Ất", "Bính", "Đinh", "Mậu", "Kỷ", "Canh", "Tân", "Nhâm", "Quý"};
    static final String[] BRANCHES = {"Tý", "Sửu", "Dần", "Mão", "Thìn", "Tỵ", "Ngọ", "Mùi", "Thân", "Dậu", "Tuất", "Hợi"};
    /** The good hours (branch numbers) by the day's branch number modulo 6, from Tý/Ngọ days on. */
    static final int[][] GOOD_HOURS = {{0, 1, 3, 6, 8, 9}, {2, 3, 5, 8, 10, 11}, {0, 1, 4, 5, 7, 10},
            {0, 2, 3, 6, 7, 9}, {2, 4, 5, 8, 9, 11}, {1, 4, 6, 7, 10, 11}};

    protected Application app;
    protected ActivityController<LunarCalendarActivity> controller;
    protected LunarCalendarActivity activity;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.shared();
        app = RuntimeEnvironment.getApplication();
        // "12" selects the 12-hour clock, which LunarGoodHoursTest expects to read as "12:" at
        // noon.
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        // The device's zone is chosen so that it is noon there now: no day (or hour block) ends
        // between the screen's opening and the checks.
        long day = 24 * 3600_000L;
        // Example: at 03:00 UTC, 12h−3h gives +9h, so it is noon locally. At 20:00 UTC, floorMod
        // of −8h is 16h, which is over half a day, so −8h is used; the offset always stays within
        // ±12 hours.
        long offset = Math.floorMod(12 * 3600_000L - System.currentTimeMillis(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Noon"));
        Intent intent = new Intent(app, LunarCalendarActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller = Robolectric.buildActivity(LunarCalendarActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** The MonthFragment page shown, checked against shown's month; returns the cell of the 15th. */
    View checkMonth(ViewPager months, Calendar shown) throws Exception {
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) months.getAdapter()).instantiateItem(months, months.getCurrentItem());
        RecyclerView grid = page.getView().findViewById(R.id.rv_lunar_calendar);
        // Waits until the adapter holds all 42 cells, six weeks of seven.
        waitFor(() -> grid.getAdapter().getItemCount() == 42);
        // The window is measured and laid out at 1080×1920 so that the grid creates child cells to
        // check.
        layout();
        int monthDays = shown.getActualMaximum(Calendar.DATE);
        int first = -1;
        View fifteenth = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            if (first < 0 && "1".equals(text(cell, R.id.tv_sonar_date))) {
                first = grid.getChildAdapterPosition(cell);
            }
        }
        // Weeks start on Monday, and a month starting on Monday still gets a full leading week.
        assertTrue(first >= 1 && first <= 7);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            int position = grid.getChildAdapterPosition(cell);
            // Position to day number: with day 1 at position 3, position 16 holds the 14th, and
            // cells from neighbouring months fall outside 1..monthDays.
            int d = position - first + 1;
            if (d < 1 || d > monthDays) {
                continue;
            }
            int[] lunar = LunarCalendar.to_am(d, shown.get(Calendar.MONTH) + 1, shown.get(Calendar.YEAR), 7.0);
            assertEquals(String.valueOf(d), text(cell, R.id.tv_sonar_date));
            // A cell shows the lunar day alone, or "day/month" such as "1/6" on the first day of a
            // lunar month.
            assertEquals(d + "/" + (shown.get(Calendar.MONTH) + 1), lunar[0] == 1 ? lunar[0] + "/" + lunar[1] : String.valueOf(lunar[0]),
                    text(cell, R.id.tv_lunar_date));
            if (d == 15) {
                fifteenth = cell;
            }
        }
        assertNotNull(fifteenth);
        return fifteenth;
    }

    Fragment currentDayPage() {
        ViewPager days = pager(R.id.pager);
        return (Fragment) ((FragmentStatePagerAdapter) days.getAdapter()).instantiateItem(days, days.getCurrentItem());
    }

    ViewPager pager(int id) {
        return activity.findViewById(id);
    }

    static String dayCanChi(Calendar day) {
        // Example: Julian day 2460351 gives (jd+9)%10 = 0, Giáp, and (jd+1)%12 = 4, Thìn.
        long jd = jd(day);
        return STEMS[(int) ((jd + 9) % 10)] + " " + BRANCHES[(int) ((jd + 1) % 12)];
    }

    static int dayBranch(Calendar day) {
        return (int) ((jd(day) + 1) % 12);
    }

    static long jd(Calendar day) {
        // toEpochDay counts days from the epoch, whose Julian day number is 2440588, so the sum is
        // the date's Julian day number.
        return java.time.LocalDate.of(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE)).toEpochDay() + 2440588;
    }

    /** The branch of the two-hour block the time falls in (a block owns its upper edge). */
    static int hourBranch(Calendar time) {
        double f = time.get(Calendar.HOUR_OF_DAY) + time.get(Calendar.MINUTE) / 60.0;
        // Block edges sit at odd hours: 12:00 gives ceil(5.5) = 6 (Ngọ), 13:00 gives ceil(6) = 6
        // still, 13:01 gives 7 (Mùi), and 23:30 gives 12, which wraps to 0 (Tý).
        return ((int) Math.ceil((f - 1) / 2)) % 12;
    }

    static String topTitle(Calendar day) {
        String title = new SimpleDateFormat("MMMM - y", Locale.getDefault()).format(day.getTime());
        // Only the first character is upper-cased; the rest of the format stays as it is.
        return title.substring(0, 1).toUpperCase() + title.substring(1);
    }

    static String text(LunarCalendarActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    void layout() {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 seconds of real time. Each round advances the main looper's clock by
        // 50 ms and sleeps 20 ms so other threads can progress. A final idle then runs anything
        // still queued, and the test fails with "timed out" if the condition still does not hold.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
