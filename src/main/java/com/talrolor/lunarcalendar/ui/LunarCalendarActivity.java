/*
 * Shows a lunar calendar screen with three parts: a three-page ViewPager (month grid, single day,
 * good hours) tied to a TabLayout, a header showing the month and year of mCurrentCalendar, and a
 * slide-up wheel picker for choosing a date in the solar or lunar calendar. mCurrentCalendar is
 * the shared date. The picker's confirm button, the date dialog callback and the fragments'
 * onDateChanged callback all update it and push it to the header and pages. The wheels edit
 * mSelectedSonar or mSelectedLunar, depending on mSelectedCal, and the date reaches
 * mCurrentCalendar only when onSelectDatePicker runs. Selecting the tab at ITEM_ALARM opens the
 * system alarm screen instead of a page.
 */
package com.talrolor.lunarcalendar.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import com.talrolor.lunarcalendar.ui.widget.wheelpicker.WheelNumberPicker;
import com.talrolor.lunarcalendar.ui.widget.wheelpicker.WheelPicker;

import zalvonor.CalendarUtils;
import zalvonor.DatePickerListener;
import zalvonor.GoodHoursFragment;
import zalvonor.LunarCalendar;
import zalvonor.LunarCalendarFragment;
import zalvonor.LunarDateFragment;
import com.talrolor.apps.launcher.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class LunarCalendarActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener,
        WheelPicker.OnItemSelectedListener, DatePickerListener {
    /**
     * These constants name tab positions, but the code also uses them as plain numbers: array
     * indices into mSelectedSonar and mSelectedLunar, wheel bounds and a Calendar month. Changing
     * a value changes all those uses.
     */
    static final int ITEM_ALARM = 3;
    static final int ITEM_DATE = 1;
    static final int ITEM_GOOD_HOURS = 2;
    static final int ITEM_MONTH = 0;
    public static final int REQUEST_SYSTEM_ALERT = 100;
    private Animation mAnSlideDown;
    private Animation mAnSlideUp;
    private Calendar mCurrentCalendar;
    private DatePickerDialog mDpChooseDate;
    private LunarDateFragment mFmDate;
    private GoodHoursFragment mFmGoodHours;
    private LunarCalendarFragment mFmMonth;
    private int mLastLunarYear;
    private int mLunarMonthPosition;
    private List<String> mLunarMonthTitles;
    /**
     * Months of the lunar year in mSelectedLunar[2], each encoded as month * 100 + slot 3, in
     * ascending order; a month's wheel position is its index here.
     */
    private int[] mLunarMonths;
    private SimpleDateFormat mSdfTop;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private TextView mSelectDay;
    /**
     * 0 means the wheels edit the lunar date and any other value means the solar date; it follows
     * the position of mWpCalendar.
     */
    private int mSelectedCal;
    /**
     * Lunar date from LunarCalendar.to_am: index 0 is the day, 1 the month, 2 the year, and 3 the
     * value kept in the last digit of mLunarMonths entries.
     */
    private int[] mSelectedLunar;
    /**
     * Solar date as {day of month, 0-based month, year}, the values of Calendar fields 5, 2 and 1.
     */
    private int[] mSelectedSonar;
    private boolean mSlideDownEnd;
    private List<String> mSonarMonthInYear;
    private TabLayout mTabLayout;
    private Drawable mTopCalBg;
    private Drawable mTopCalBorderBg;
    private TextView mTvMonthYearTop;
    private View mViDatePicker;
    private ViewPager mViewPager;
    private WheelPicker mWpCalendar;
    private WheelNumberPicker mWpDate;
    private WheelPicker mWpMonth;
    private WheelNumberPicker mWpYear;
    private final int CALENDAR_LUNAR = 0;
    /**
     * Value 1 serves as the month index, the day-page tab, the solar choice of mSelectedCal and
     * the lower bound of the day wheel.
     */
    private final int SELECTED_SONAR = 1;
    /**
     * Set while a picked date is being applied and cleared 550 ms later, so repeated taps on the
     * select button in that window are ignored.
     */
    private boolean mInClickProcess = false;

    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragments created in onCreate rather than new ones; a position outside 0
            // to 2 gives null.
            Fragment f = null;
            switch (position) {
                case ITEM_MONTH /*0*/:
                    f = LunarCalendarActivity.this.mFmMonth;
                    break;
                case SELECTED_SONAR /*1*/:
                    f = LunarCalendarActivity.this.mFmDate;
                    break;
                case ITEM_GOOD_HOURS /*2*/:
                    f = LunarCalendarActivity.this.mFmGoodHours;
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            // Three pages; the alarm tab has no page and is handled by the tab listener instead.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case ITEM_MONTH /*0*/:
                    title = "L\u1ecbch Th\u00e1ng";
                    break;
                case SELECTED_SONAR /*1*/:
                    title = "Ng\u00e0y";
                    break;
                case ITEM_GOOD_HOURS /*2*/:
                    title = "Ho\u00e0ng \u0110\u1ea1o";
                    break;
            }
            return title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lunar_calendar);
        this.mTvMonthYearTop = (TextView) findViewById(R.id.tv_month_year_top);
        this.mCurrentCalendar = Calendar.getInstance();
        this.mSelectDay = (TextView) findViewById(R.id.select_day);
        this.mSelectDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LunarCalendarActivity.this.onSelectDatePicker(v);
            }
        });
        // All three fragments receive the same Calendar object that mCurrentCalendar holds at this
        // point.
        this.mFmDate = LunarDateFragment.getInstance(this.mCurrentCalendar);
        this.mFmGoodHours = GoodHoursFragment.getInstance(this.mCurrentCalendar);
        this.mFmMonth = LunarCalendarFragment.getInstance(this.mCurrentCalendar);
        this.mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        this.mSdfTop = new SimpleDateFormat("MMMM - y", Locale.getDefault());
        this.mViewPager = (ViewPager) findViewById(R.id.container);
        this.mViewPager.setAdapter(this.mSectionsPagerAdapter);
        // A limit of 4 exceeds the three pages, so every page stays created while the user moves
        // between them.
        this.mViewPager.setOffscreenPageLimit(4);
        // Opens on the day page; the tab selected further down matches it.
        this.mViewPager.setCurrentItem(1);
        this.mTopCalBg = ContextCompat.getDrawable(this, R.drawable.top_cal_bg);
        this.mTopCalBorderBg = ContextCompat.getDrawable(this, R.drawable.top_cal_border_bg);
        this.mTabLayout = (TabLayout) findViewById(R.id.tabs);
        // A swipe between the pages selects their tab too.
        this.mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.mTabLayout));
        this.mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The alarm tab opens the system alarm screen (SHOW_ALARMS from API 19, SET_ALARM
                // before that) instead of switching pages; onActivityResult moves the tab
                // selection back afterwards.
                if (position == LunarCalendarActivity.ITEM_ALARM) {
                    Intent intent = Build.VERSION.SDK_INT >= 19 ? new Intent("android.intent.action.SHOW_ALARMS") : new Intent("android.intent.action.SET_ALARM");
                    intent.setFlags(268435456);
                    // Goes through the overridden startActivityForResult, which catches the
                    // exception thrown when no activity handles the intent.
                    LunarCalendarActivity.this.startActivityForResult(intent, 100);
                    return;
                }
                LunarCalendarActivity.this.mViewPager.setCurrentItem(position, false);
                // The day page gets mTopCalBg behind the header; the other pages get the bordered
                // background.
                LunarCalendarActivity.this.mTvMonthYearTop.setBackground(position == SELECTED_SONAR ? LunarCalendarActivity.this.mTopCalBg : LunarCalendarActivity.this.mTopCalBorderBg);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        this.mTabLayout.setTabMode(SELECTED_SONAR);
        // Selecting tab 1 runs the listener above, which shows page 1 and sets the header
        // background.
        this.mTabLayout.getTabAt(SELECTED_SONAR).select();
        updateTopCal();
        this.mTvMonthYearTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LunarCalendarActivity.this.toggleDatePicker();
            }
        });
        this.mViDatePicker = findViewById(R.id.l_date_picker);
        this.mWpCalendar = (WheelPicker) findViewById(R.id.wp_sonar_lunar_picker);
        this.mWpDate = (WheelNumberPicker) findViewById(R.id.wp_day_picker);
        this.mWpMonth = (WheelPicker) findViewById(R.id.wp_month_picker);
        this.mWpYear = (WheelNumberPicker) findViewById(R.id.wp_year_picker);
        this.mAnSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        this.mAnSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        // The picker starts in solar mode, matching the wheel position set next.
        this.mSelectedCal = SELECTED_SONAR;
        this.mWpCalendar.setSelectedItemPosition(this.mSelectedCal);
        this.mWpCalendar.setOnItemSelectedListener(this);
        // Calendar fields 5, 2 and 1 give the day, the 0-based month and the year; to_am is passed
        // the month plus 1, so month 0 goes in as 1.
        this.mSelectedSonar = new int[]{this.mCurrentCalendar.get(5), this.mCurrentCalendar.get(2), this.mCurrentCalendar.get(1)};
        this.mSelectedLunar = LunarCalendar.to_am(this.mSelectedSonar[ITEM_MONTH], this.mSelectedSonar[SELECTED_SONAR] + SELECTED_SONAR, this.mSelectedSonar[ITEM_GOOD_HOURS]);
        this.mSonarMonthInYear = CalendarUtils.getAllMonthInYear(this);
        // Must run after mSelectedSonar and mSonarMonthInYear are set, since it reads both.
        updateSonarCalPicker();
    }

    /**
     * Any exception from starting the activity, such as no handler for the alarm intents, is
     * printed and ignored, so the screen stays open.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // 0 is View.VISIBLE, so Back closes an open date picker before it leaves the activity.
        if (this.mViDatePicker.getVisibility() == 0) {
            toggleDatePicker();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (100 == requestCode) {
            // Reselects the tab of the page actually shown, so the alarm tab does not stay
            // selected on return; this runs the tab listener again.
            this.mTabLayout.getTabAt(this.mViewPager.getCurrentItem()).select();
        }
    }

    private void toggleDatePicker() {
        // Hiding plays the slide-down animation and sets 4 (INVISIBLE), so the view keeps its
        // layout space. Showing makes the view visible first, then slides it up.
        if (this.mViDatePicker.getVisibility() == 0) {
            this.mViDatePicker.startAnimation(this.mAnSlideDown);
            this.mViDatePicker.setVisibility(4);
            return;
        }
        this.mViDatePicker.setVisibility(0);
        this.mViDatePicker.startAnimation(this.mAnSlideUp);
    }

    /**
     * Fragments call this with their new date and the page they sit on (0 for the month grid, 1
     * for the day page); a null date is ignored.
     */
    @Override
    public void onDateChanged(Calendar myNow, int referentTab) {
        if (myNow != null) {
            this.mCurrentCalendar = myNow;
            updateTopCal();
            switch (referentTab) {
                case ITEM_MONTH /*0*/:
                    // A day picked on the month grid is shown on the day page, and that tab is
                    // selected.
                    setDate(this.mCurrentCalendar);
                    this.mTabLayout.getTabAt(SELECTED_SONAR).select();
                    break;
                case SELECTED_SONAR /*1*/:
                    // A change made on the day page moves the month grid to that date.
                    this.mFmMonth.switchCalendar(this.mCurrentCalendar);
                    break;
            }
            // The good-hours page follows every non-null change here, whichever page made it.
            this.mFmGoodHours.setCalendar(this.mCurrentCalendar);
        }
    }

    private void setDate(Calendar newCal) {
        this.mFmDate.setCalendar(newCal);
    }

    private void updateTopCal() {
        if (this.mCurrentCalendar != null) {
            String subject = this.mSdfTop.format(Long.valueOf(this.mCurrentCalendar.getTimeInMillis()));
            if (!TextUtils.isEmpty(subject)) {
                // Capitalizes only the first character of the formatted "MMMM - y" text; for
                // example, a month name starting "march" becomes "March". An empty result leaves
                // the header unchanged.
                subject = subject.substring(ITEM_MONTH, SELECTED_SONAR).toUpperCase() + subject.substring(SELECTED_SONAR);
                this.mTvMonthYearTop.setText(subject);
            }
        }
    }

    /**
     * Pushes mCurrentCalendar to the header and all three pages and closes the picker. After 550
     * ms it lets onSelectDatePicker accept another tap.
     */
    private void selectDate() {
        updateTopCal();
        this.mFmDate.setCalendar(this.mCurrentCalendar);
        this.mFmMonth.setCalendar(this.mCurrentCalendar);
        this.mFmGoodHours.setCalendar(this.mCurrentCalendar);
        toggleDatePicker();
        this.mSelectDay.postDelayed(new Runnable() {
            @Override
            public void run() {
                LunarCalendarActivity.this.mInClickProcess = false;
            }
        }, 550);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar.set takes a 0-based month, which is how the dialog delivers it.
        this.mCurrentCalendar.set(year, monthOfYear, dayOfMonth);
        updateTopCal();
        this.mFmDate.setCalendar(this.mCurrentCalendar);
        this.mFmMonth.setCalendar(this.mCurrentCalendar);
    }

    /**
     * Handles every wheel, and mSelectedCal decides which array is edited. The month and year
     * branches re-range the day wheel and clamp the stored day so it fits the month.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        int id = picker.getId();
        if (id == R.id.wp_sonar_lunar_picker) {
            this.mSelectedCal = position;
            // Switching to lunar converts the solar date, passing the 0-based month plus 1, and
            // redraws the wheels from the lunar values.
            if (this.mSelectedCal == 0) {
                this.mSelectedLunar = LunarCalendar.to_am(this.mSelectedSonar[ITEM_MONTH], this.mSelectedSonar[SELECTED_SONAR] + SELECTED_SONAR, this.mSelectedSonar[ITEM_GOOD_HOURS]);
                updateLunarCalPicker();
                return;
            }
            // Switching to solar converts back and subtracts 1, so a converted month 3 is stored
            // as index 2 and the month wheel is positioned correctly.
            this.mSelectedSonar = LunarCalendar.to_duong(this.mSelectedLunar[ITEM_MONTH], this.mSelectedLunar[SELECTED_SONAR], this.mSelectedLunar[ITEM_GOOD_HOURS], this.mSelectedLunar[ITEM_ALARM] % 10);
            int[] sonarDate = this.mSelectedSonar;
            sonarDate[SELECTED_SONAR] = sonarDate[SELECTED_SONAR] - 1;
            updateSonarCalPicker();
        } else if (id == R.id.wp_day_picker) {
            if (this.mSelectedCal == 0) {
                // The day wheel's value is the day number itself, stored at index 0.
                this.mSelectedLunar[ITEM_MONTH] = ((Integer) data).intValue();
            } else {
                this.mSelectedSonar[ITEM_MONTH] = ((Integer) data).intValue();
            }
        } else if (id == R.id.wp_month_picker) {
            if (this.mSelectedCal == 0) {
                // Decodes the entry at this position: for example, 401 gives month 401 / 100 = 4
                // and slot 3 value 401 % 10 = 1.
                this.mLunarMonthPosition = position;
                this.mSelectedLunar[SELECTED_SONAR] = this.mLunarMonths[this.mLunarMonthPosition] / 100;
                this.mSelectedLunar[ITEM_ALARM] = this.mLunarMonths[this.mLunarMonthPosition] % 10;
                // The listener is off while the range and selection change in code, so any events
                // those updates raise are not handled as user picks.
                this.mWpDate.setOnItemSelectedListener(null);
                int lunarDaysInLunarMonth = LunarCalendar.getMaxLunarDaysInLularMonth(this.mSelectedLunar[SELECTED_SONAR], this.mSelectedLunar[ITEM_GOOD_HOURS], this.mSelectedLunar[ITEM_ALARM]);
                this.mWpDate.setRange(SELECTED_SONAR, lunarDaysInLunarMonth);
                // Clamps the day to the new month's length; for example, day 30 in a 29-day month
                // becomes 29.
                this.mSelectedLunar[ITEM_MONTH] = Math.min(this.mSelectedLunar[ITEM_MONTH], lunarDaysInLunarMonth);
                this.mWpDate.setSelectedItem(this.mSelectedLunar[ITEM_MONTH]);
                this.mWpDate.setOnItemSelectedListener(this);
                return;
            }
            // The wheel position is already the 0-based month.
            this.mSelectedSonar[SELECTED_SONAR] = position;
            this.mWpDate.setOnItemSelectedListener(null);
            int dDay = CalendarUtils.getMaxDateInMonth(this.mSelectedSonar[SELECTED_SONAR], this.mSelectedSonar[ITEM_GOOD_HOURS]);
            this.mWpDate.setRange(SELECTED_SONAR, dDay);
            // Same clamp for a solar month; for example, day 31 moved to a 30-day month becomes
            // 30.
            this.mSelectedSonar[ITEM_MONTH] = Math.min(this.mSelectedSonar[ITEM_MONTH], dDay);
            this.mWpDate.setOnItemSelectedListener(this);
        } else if (id == R.id.wp_year_picker) {
            if (this.mSelectedCal == 0) {
                // A new lunar year can have a different month list, so the month wheel's data is
                // rebuilt before the current month is looked up in it.
                this.mSelectedLunar[ITEM_GOOD_HOURS] = ((Integer) data).intValue();
                this.mWpDate.setOnItemSelectedListener(null);
                this.mWpMonth.setOnItemSelectedListener(null);
                this.mLunarMonths = LunarCalendar.getAllLunarMonthsInLunarYear(this.mSelectedLunar[ITEM_GOOD_HOURS]);
                this.mLunarMonthTitles = Arrays.asList(LunarCalendar.getAllLunarMonthTitles(this.mLunarMonths));
                this.mWpMonth.setData(this.mLunarMonthTitles);
                // The same month in the new year's list; a leap month the year lacks becomes its
                // ordinary month.
                int month = Arrays.binarySearch(this.mLunarMonths, this.mSelectedLunar[SELECTED_SONAR] * 100 + this.mSelectedLunar[ITEM_ALARM]);
                if (month < 0) {
                    this.mSelectedLunar[ITEM_ALARM] = 0;
                    month = Arrays.binarySearch(this.mLunarMonths, this.mSelectedLunar[SELECTED_SONAR] * 100);
                }
                this.mWpMonth.setSelectedItemPosition(month);
                int lunarDays = LunarCalendar.getMaxLunarDaysInLunarMonth(this.mSelectedLunar[SELECTED_SONAR], this.mSelectedLunar[ITEM_GOOD_HOURS], this.mSelectedLunar[ITEM_ALARM]);
                this.mWpDate.setRange(SELECTED_SONAR, lunarDays);
                this.mSelectedLunar[ITEM_MONTH] = Math.min(this.mSelectedLunar[ITEM_MONTH], lunarDays);
                this.mWpDate.setSelectedItem(this.mSelectedLunar[ITEM_MONTH]);
                this.mWpDate.setOnItemSelectedListener(this);
                this.mWpMonth.setOnItemSelectedListener(this);
                return;
            }
            this.mSelectedSonar[ITEM_GOOD_HOURS] = ((Integer) data).intValue();
            // February's length depends on the year
            if (this.mSelectedSonar[SELECTED_SONAR] == SELECTED_SONAR) {
                this.mWpDate.setOnItemSelectedListener(null);
                // Clamps the day to this year's February; for example, day 29 becomes 28 when the
                // year gives a 28-day February.
                int februaryDays = CalendarUtils.getMaxDateInMonth(SELECTED_SONAR, this.mSelectedSonar[ITEM_GOOD_HOURS]);
                this.mWpDate.setRange(SELECTED_SONAR, februaryDays);
                this.mSelectedSonar[ITEM_MONTH] = Math.min(this.mSelectedSonar[ITEM_MONTH], februaryDays);
                this.mWpDate.setSelectedItem(this.mSelectedSonar[ITEM_MONTH]);
                this.mWpDate.setOnItemSelectedListener(this);
            }
        }
    }

    /**
     * Loads mSelectedSonar into the three wheels, with their listeners off until the end. The
     * month wheel gets the solar month names and is positioned by the 0-based month.
     */
    private void updateSonarCalPicker() {
        this.mWpDate.setOnItemSelectedListener(null);
        this.mWpMonth.setOnItemSelectedListener(null);
        this.mWpYear.setOnItemSelectedListener(null);
        this.mWpDate.setRange(SELECTED_SONAR, CalendarUtils.getMaxDateInMonth(this.mSelectedSonar[SELECTED_SONAR], this.mSelectedSonar[ITEM_GOOD_HOURS]));
        this.mWpDate.setSelectedItem(this.mSelectedSonar[ITEM_MONTH]);
        this.mWpMonth.setData(this.mSonarMonthInYear);
        this.mWpMonth.setSelectedItemPosition(this.mSelectedSonar[SELECTED_SONAR]);
        this.mWpYear.setSelectedItem(this.mSelectedSonar[ITEM_GOOD_HOURS]);
        this.mWpDate.setOnItemSelectedListener(this);
        this.mWpMonth.setOnItemSelectedListener(this);
        this.mWpYear.setOnItemSelectedListener(this);
    }

    /**
     * Loads mSelectedLunar into the wheels, with listeners off until the end: the day range comes
     * from the lunar month's length, the month list is rebuilt for the lunar year, and then the
     * year is set.
     */
    private void updateLunarCalPicker() {
        this.mWpDate.setOnItemSelectedListener(null);
        this.mWpMonth.setOnItemSelectedListener(null);
        this.mWpYear.setOnItemSelectedListener(null);
        this.mWpDate.setRange(SELECTED_SONAR, LunarCalendar.getMaxLunarDaysInLularMonth(this.mSelectedLunar[SELECTED_SONAR], this.mSelectedLunar[ITEM_GOOD_HOURS], this.mSelectedLunar[ITEM_ALARM]));
        this.mWpDate.setSelectedItem(this.mSelectedLunar[ITEM_MONTH]);
        // mLunarMonths must match the current lunar year before the binary search below, which
        // depends on its ascending order.
        this.mLunarMonths = LunarCalendar.getAllLunarMonthsInLunarYear(this.mSelectedLunar[ITEM_GOOD_HOURS]);
        this.mLunarMonthTitles = Arrays.asList(LunarCalendar.getAllLunarMonthTitles(this.mLunarMonths));
        this.mWpMonth.setData(this.mLunarMonthTitles);
        WheelPicker wheelPicker = this.mWpMonth;
        // The month list holds month * 100 + slot 3 in ascending order, a leap month right after
        // its month, so the entry is found by its value (months after a leap month sit one
        // position further on).
        int i = Arrays.binarySearch(this.mLunarMonths, this.mSelectedLunar[SELECTED_SONAR] * 100 + this.mSelectedLunar[ITEM_ALARM]);
        wheelPicker.setSelectedItemPosition(i);
        this.mWpYear.setSelectedItem(this.mSelectedLunar[ITEM_GOOD_HOURS]);
        this.mWpDate.setOnItemSelectedListener(this);
        this.mWpMonth.setOnItemSelectedListener(this);
        this.mWpYear.setOnItemSelectedListener(this);
    }

    /**
     * Closes the picker without applying the wheel values.
     */
    public void onCloseDatePicker(View v) {
        toggleDatePicker();
    }

    public void onSelectDatePicker(View v) {
        // Ignored while an earlier selection is still inside its 550 ms window.
        if (!this.mInClickProcess) {
            this.mInClickProcess = true;
            if (this.mSelectedCal == 0) {
                // In lunar mode the lunar date is converted to solar, and its month is made
                // 0-based before the date is applied.
                this.mSelectedSonar = LunarCalendar.to_duong(this.mSelectedLunar[ITEM_MONTH], this.mSelectedLunar[SELECTED_SONAR], this.mSelectedLunar[ITEM_GOOD_HOURS], this.mSelectedLunar[ITEM_ALARM]);
                int[] sonarDate = this.mSelectedSonar;
                sonarDate[SELECTED_SONAR] = sonarDate[SELECTED_SONAR] - 1;
            }
            // Calendar.set takes the year, the 0-based month and the day, in that order.
            this.mCurrentCalendar.set(this.mSelectedSonar[ITEM_GOOD_HOURS], this.mSelectedSonar[SELECTED_SONAR], this.mSelectedSonar[ITEM_MONTH]);
            selectDate();
        }
    }

    public void onTodayClickDatePicker(View v) {
        // Resets both working dates to today and redraws the wheels in the current mode.
        // mCurrentCalendar and the pages change only when the date is then selected.
        Calendar cal = Calendar.getInstance();
        this.mSelectedSonar = new int[]{cal.get(5), cal.get(2), cal.get(1)};
        this.mSelectedLunar = LunarCalendar.to_am(this.mSelectedSonar[ITEM_MONTH], this.mSelectedSonar[SELECTED_SONAR] + SELECTED_SONAR, this.mSelectedSonar[ITEM_GOOD_HOURS]);
        if (this.mSelectedCal == 0) {
            updateLunarCalPicker();
        } else {
            updateSonarCalPicker();
        }
    }
}
