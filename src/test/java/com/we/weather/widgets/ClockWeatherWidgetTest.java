/*
 * Starts the app at a fixed place, opens whatever activity answers the home intent, and finds the
 * clock-weather widget in its view tree. It checks the widget's time, date, place name and
 * temperature. It then broadcasts a weather change for another place, checks that the widget shows
 * it, and checks that tapping the weather starts WeatherActivity. The main looper is idled by hand
 * because Robolectric runs posted work only when told to.
 */
package com.we.weather.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.talrolor.apps.weather.activities.WeatherActivity;
import com.talrolor.apps.weather.models.Area;
import com.talrolor.apps.weather.models.hourly.Hourly;
import com.talrolor.apps.weather.models.hourly.Value;

import com.talrolor.apps.weather.WeatherDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.Serializable;


/**
 * The clock-weather widget of the home screen shows the time and the weather of the place
 * the device reports, and shows a new place's weather when com.talrolor.action.WEATHER_CHANGED
 * brings it; a tap on its weather opens the weather screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ClockWeatherWidgetTest {

    /**
     * Set before each test and used for the home intent's package, the broadcast and the
     * started-activity check.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WeatherDevice.startAt(10.78, 106.70);
    }

    @Test
    public void showsTimeAndWeatherAndFollowsWeatherChanges() throws Exception {
        // The intent is limited to the app's package, so the resolved activity is the app's own
        // home screen rather than another package's; its class is then loaded by name.
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(app.getPackageManager().resolveActivity(home, 0)
                .activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means the home screen's layout holds no WidgetClockLayout.
        WidgetClockLayout widget = find(activity.getWindow().getDecorView());
        assertNotNull("no clock-weather widget on the home screen", widget);

        String time = ((TextView) widget.findViewById(R.id.time)).getText().toString();
        // Two digits, a colon and two digits, e.g. "09:05"; a single-digit hour such as "9:05"
        // fails the match.
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        assertTrue(((TextView) widget.findViewById(R.id.date_location)).length() > 0);

        TextView location = widget.findViewById(R.id.txt_location);
        TextView temp = widget.findViewById(R.id.weather_temp);
        // The start place's weather arrives asynchronously, so the loop idles the main looper
        // every 20 ms until the name appears or 20 seconds of nanoTime pass. The assert below then
        // reports whatever text was last shown.
        long end = System.nanoTime() + 20_000_000_000L;
        while (!"Ho Chi Minh City".contentEquals(location.getText()) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Ho Chi Minh City", location.getText().toString());
        assertTrue(temp.getText().toString().endsWith("°"));

        Area hue = new Area();
        hue.cityName = "Hue";
        Hourly rain = new Hourly();
        rain.temp = new Value();
        rain.temp.metric = 21;
        rain.temp.english = 70;
        rain.fctcode = "13";
        rain.icon = "rain";
        // The cast makes putExtra take its Serializable overload for the area, while the weather
        // is passed as it stands.
        app.sendBroadcast(new Intent("com.talrolor.action.WEATHER_CHANGED")
                .putExtra("BUNDLE_EXTRA_WEATHER", rain).putExtra("BUNDLE_EXTRA_AREA", (Serializable) hue));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hue", location.getText().toString());
        // The widget is expected to show the metric value, 21, rather than the english 70,
        // followed by a degree sign.
        assertEquals("21°", temp.getText().toString());
        assertEquals("Rain", ((TextView) widget.findViewById(R.id.txt_state)).getText().toString());

        // A tap on the weather opens the weather screen.
        widget.findViewById(R.id.weather).performClick();
        assertEquals(new ComponentName(app, WeatherActivity.class), shadowOf(app).getNextStartedActivity().getComponent());
    }

    /**
     * Depth-first search over the view tree. It returns the first WidgetClockLayout met in child
     * order, or null when there is none.
     */
    private static WidgetClockLayout find(View view) {
        if (view instanceof WidgetClockLayout) {
            return (WidgetClockLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WidgetClockLayout found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
