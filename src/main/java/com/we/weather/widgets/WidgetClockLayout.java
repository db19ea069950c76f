/*
 * Shows a home-screen clock and weather panel with the time, a localized date, a lunar date and
 * the current conditions. Calling onTick, directly or through the TickReceiver from
 * getTickReceiver, formats the three clock strings and posts each to its view on the UI thread.
 * updateWeather and errorLocation receive weather results as a WeatherUpdateListener. Child views
 * are found only in onFinishInflate, so the layout must be inflated with those ids before any
 * setter, listener or weather callback runs.
 */
package com.we.weather.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.talrolor.apps.launcher.R;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.hourly.Hourly;
import com.we.launcher.Launcher;

import zalvonor.LauncherAppState;
import zalvonor.WeatherUpdateListener;
import zalvonor.WeatherUtils;
import zalvonor.LunarCalendar;
import zalvonor.Logger2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class WidgetClockLayout extends LinearLayout implements WeatherUpdateListener {
    View clockContent;
    LinearLayout mWeatherInfo;
    TextView timeView;
    TextView mDateLocation, mTxtDateLunar;
    TextView mTxtState, mWeatherTemp, mTxtLocation;
    ImageView mWeatherIcon;
    View weatherContent;

    /**
     * The formatters capture the default locale when the view is built, so a later locale change
     * keeps the old day and month names.
     */
    private final SimpleDateFormat mDateFormater = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
    private final SimpleDateFormat mDateVNFormater = new SimpleDateFormat("EEE, dd MMM", Locale.getDefault());
    private final SimpleDateFormat mHour12Formater = new SimpleDateFormat("hh:mm", Locale.getDefault());
    private final SimpleDateFormat mHour24Formater = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private TickReceiver _tickReceiver = new TickReceiver();

    public WidgetClockLayout(Context context) {
        super(context);
        initialize();
    }

    public WidgetClockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public WidgetClockLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public WidgetClockLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();

    }

    public TickReceiver getTickReceiver() {
        return _tickReceiver;
    }

    private void initialize() {

    }

    /**
     * post defers the text change to the UI thread, so setDate, setLunarDate and setTime can be
     * called from any thread, including broadcast delivery.
     */
    public void setDate(final String date) {
        post(new Runnable() {
            @Override
            public void run() {
                mDateLocation.setText(date);
            }
        });
    }

    public void setLunarDate(final String date) {
        post(new Runnable() {
            @Override
            public void run() {
                mTxtDateLunar.setText(date);
            }
        });
    }

    public void setTime(final String time) {
        post(new Runnable() {
            @Override
            public void run() {
                timeView.setText(time);
            }
        });
    }

    /**
     * The listener is set only on the clock and weather children, not on this layout, so taps
     * elsewhere in the layout do not reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clockContent.setOnClickListener(l);
        weatherContent.setOnClickListener(l);
    }

    /**
     * Registers l on this layout, then gives both children a listener that calls this layout's
     * performLongClick. A long press on either child therefore reaches l, and returning true
     * consumes the child's event.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        OnLongClickListener longClickListener = new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                performLongClick();
                return true;
            }
        };
        clockContent.setOnLongClickListener(longClickListener);
        weatherContent.setOnLongClickListener(longClickListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        timeView = (TextView) findViewById(R.id.time);
        mDateLocation = (TextView) findViewById(com.talrolor.apps.launcher.R.id.date_location);
        mTxtDateLunar = (TextView) findViewById(com.talrolor.apps.launcher.R.id.date_lunar);
        mWeatherTemp = (TextView) findViewById(com.talrolor.apps.launcher.R.id.weather_temp);
        mTxtState = (TextView) findViewById(com.talrolor.apps.launcher.R.id.txt_state);
        mTxtLocation = (TextView) findViewById(com.talrolor.apps.launcher.R.id.txt_location);
        mWeatherIcon = (ImageView) findViewById(com.talrolor.apps.launcher.R.id.weather_icon);
        weatherContent = findViewById(com.talrolor.apps.launcher.R.id.weather);
        clockContent = findViewById(com.talrolor.apps.launcher.R.id.clock);
        mWeatherInfo = (LinearLayout) findViewById(com.talrolor.apps.launcher.R.id.weather_info);
        // Unless the stored country code starts with "VN", the lunar line is made INVISIBLE: it
        // keeps its space and is still filled on every tick.
        String countryCode = App.getPreferences().getString("country_code").get();
        if (!countryCode.startsWith("VN")) {
            mTxtDateLunar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateWeather(Area locationEntity, Hourly hourlyEntity) {
        // If either argument is null, the previous weather stays on screen and the stored
        // timestamp is unchanged.
        if (locationEntity == null || hourlyEntity == null) {
            return;
        }
        // Floors epoch milliseconds to a whole hour. For example, 7,500,000 % 3,600,000 = 300,000,
        // so the stored time is 7,200,000.
        long time = System.currentTimeMillis();
        time -= (time % (1000 * 60 * 60));
        Launcher.setLastTimeWeather(time);


        // true, the default when unset, selects the metric reading and false the English one. The
        // int cast truncates, so 21.8 shows as "21°".
        boolean payload = App.getPreferences().getBoolean("config_temp_celsius", Boolean.valueOf(true)).get();

        mTxtState.setVisibility(VISIBLE);
        mWeatherInfo.setVisibility(VISIBLE);
        mTxtLocation.setVisibility(VISIBLE);
        mTxtState.setText(WeatherUtils.getCondition(hourlyEntity.fctcode));
        mTxtLocation.setText(locationEntity.cityName);

        if (payload) {
            mWeatherTemp.setText((int) hourlyEntity.temp.metric + "°");
        } else {
            mWeatherTemp.setText((int) hourlyEntity.temp.english + "°");
        }
        // A non-positive id from WeatherUtils falls back to the not-available icon.
        int icon = WeatherUtils.getConditionIconDrawableId(hourlyEntity.icon);
        if (icon > 0) {
            mWeatherIcon.setImageResource(icon);
        } else {
            mWeatherIcon.setImageResource(com.talrolor.apps.launcher.R.drawable.cond_icon_na);
        }
    }

    /**
     * Hides the condition text and puts the pick-location prompt in place of the city name; the
     * temperature and icon keep their earlier values.
     */
    @Override
    public void errorLocation() {
        mTxtState.setVisibility(GONE);
        mTxtLocation.setVisibility(VISIBLE);
        mTxtLocation.setText(com.talrolor.apps.launcher.R.string.pick_location);
    }

    public class TickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger2.d("TickReceiver", "onReceive: ");
            update();
        }

        /**
         * Lets a caller refresh the clock at once, without waiting for a broadcast.
         */
        public void update() {
            onTick();
        }
    }

    public void onTick() {
        setTime(getTime());
        setDate(getDate());
        setLunarDate(getLunar());
    }

    /**
     * Puts the day before the month only when the default locale is exactly vi_VN, and the month
     * first otherwise. It then upper-cases the first character, so "mon, Jan 05" becomes "Mon, Jan
     * 05".
     */
    private String getDate() {
        Calendar calendar = Calendar.getInstance();
        String date;
        String locale = Locale.getDefault().toString();
        if (locale != null && "vi_VN".equals(locale)) {
            date = mDateVNFormater.format(calendar.getTimeInMillis());
        } else {
            date = mDateFormater.format(calendar.getTimeInMillis());
        }
        date = date.substring(0, 1).toUpperCase() + date.substring(1);

        return date;
    }

    /**
     * Passes today's day, month (Calendar.MONTH is zero-based, hence +1) and year to
     * LunarCalendar.to_am, and builds "day, thg month" from elements 0 and 1. Element 2 is
     * compared as a year: 2016, 2017 and 2018 each add their own string, later years add a shared
     * one, and earlier years get no suffix.
     */
    private String getLunar() {
        Context mContext = LauncherAppState.getInstance().getContext();
        Locale.getDefault().toString();
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        double tz = 7;
        int[] vietDate = LunarCalendar.to_am(calendar.get(Calendar.DAY_OF_MONTH), month + 1, calendar.get(Calendar.YEAR), tz);
        String date = vietDate[0] + ", thg " + vietDate[1];

        if (vietDate[2] == 2016) {
            date += ", " + mContext.getResources().getString(com.talrolor.apps.launcher.R.string.lunar_2016);
        } else if (vietDate[2] == 2017) {
            date += " " + mContext.getResources().getString(com.talrolor.apps.launcher.R.string.lunar_2017);
        } else if (vietDate[2] == 2018) {
            date += ", " + mContext.getResources().getString(com.talrolor.apps.launcher.R.string.lunar_2018);
        } else if (vietDate[2] > 2018) {
            date += ", " + mContext.getResources().getString(com.talrolor.apps.launcher.R.string.lunar);
        }
        return date;
    }

    /**
     * Uses HH:mm when the system is set to 24-hour time, otherwise hh:mm with no AM/PM marker, so
     * 14:05 shows as "02:05".
     */
    private String getTime() {
        Context mContext = LauncherAppState.getInstance().getContext();
        Calendar calendar = Calendar.getInstance();
        String time;
        if (!DateFormat.is24HourFormat(mContext)) {
            time = mHour12Formater.format(calendar.getTimeInMillis());
        } else {
            time = mHour24Formater.format(calendar.getTimeInMillis());
        }

        return time;
    }

}
