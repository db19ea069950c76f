package com.talrolor.apps.weather.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;

import com.talrolor.apps.weather.WeatherDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;


/**
 * With the weather notification on, the alarm service that the app starts wakes at 07:00,
 * the weather of the device's location is fetched again and today's forecast is posted as a
 * notification (in the chosen unit); the next alarm is set for 20:00.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WeatherAlarmTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WeatherDevice.startAt(16.05, 108.21);
    }

    @Test
    public void morningAlarmPostsTodaysForecast() throws Exception {
        App.getPreferences().getBoolean("weatehr_enable_notification").set(true);
        // The device's zone is chosen so that it is 07:00:02 there now: the morning alarm's time.
        long day = 24 * 3600_000L;
        long offset = Math.floorMod(AlarmService.ALARM_MORNING * 3600_000L + 2_000 - new Date().getTime(), day);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Morning"));
        Calendar seven = Calendar.getInstance();
        assertEquals(AlarmService.ALARM_MORNING, seven.get(Calendar.HOUR_OF_DAY));

        AlarmService service = Robolectric.buildService(AlarmService.class, new Intent(app, AlarmService.class)).create().startCommand(0, 1).get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        View view = awaitNotification(notifications);
        assertEquals("Da Nang Today", ((TextView) view.findViewById(R.id.cityName)).getText().toString());
        String temp = ((TextView) view.findViewById(R.id.temp)).getText().toString();
        assertTrue(temp, temp.matches("-?\\d+º / -?\\d+ºC"));

        // With Fahrenheit chosen, the next refresh tells Fahrenheit.
        App.getPreferences().getPreference("config_temp_celsius", true).set(false);
        notifications.cancelAll();
        service.getWeather(null);
        String celsius = temp;
        temp = ((TextView) awaitNotification(notifications).findViewById(R.id.temp)).getText().toString();
        assertTrue(temp, temp.matches("-?\\d+º / -?\\d+ºF"));
        // The same low and high, converted.
        int[] lowHighC = figures(celsius);
        int[] lowHighF = figures(temp);
        for (int i = 0; i < 2; i++) {
            assertEquals(temp, lowHighC[i] * 9 / 5.0 + 32, lowHighF[i], 1);
        }

        // With auto location off, the next refresh tells the saved location, not the device's.
        App.getPreferences().getPreference("weatehr_enable_auto_location", true).set(false);
        App.getPreferences().getPreference("current_current_location", "").set("{\"cityid_v1\":\"/q/zmw:00000.1.48820\"}");
        notifications.cancelAll();
        service.getWeather(null);
        assertEquals("Hanoi Today", ((TextView) awaitNotification(notifications).findViewById(R.id.cityName)).getText().toString());

        Calendar twenty = (Calendar) seven.clone();
        twenty.set(Calendar.HOUR_OF_DAY, AlarmService.ALARM_NIGHT);
        twenty.set(Calendar.MINUTE, 0);
        twenty.set(Calendar.SECOND, 0);
        twenty.set(Calendar.MILLISECOND, 0);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(twenty.getTimeInMillis(), shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    /** The low and high in a text such as "12º / 20ºC". */
    private static int[] figures(String text) {
        String[] parts = text.split("º / |º[CF]");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    /** Waits for the one notification and returns its view. */
    private View awaitNotification(NotificationManager notifications) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (shadowOf(notifications).size() == 0 && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        return notification.contentView.apply(app, null);
    }
}
