package com.talrolor.apps.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrolor.apps.weather.WeatherDevice.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.talrolor.apps.weather.dynamicweather.BaseDrawer;

import com.talrolor.apps.weather.WeatherDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import zalvonor.WeatherFragment;

/**
 * The weather screen, opened as the weather notification opens it, shows the weather of
 * the location the device reports: conditions now, the coming hours and days, air quality, and
 * the scene of the condition behind it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WeatherScreenTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WeatherDevice.startAt(21.03, 105.85);
    }

    @Test
    public void showsTheWeatherOfTheCurrentLocation() throws Exception {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class,
                new Intent(app, WeatherActivity.class)).setup().get();
        assertEquals(1, activity.getViewPager().getCurrentItem());
        WeatherFragment page = (WeatherFragment) ((WeatherActivity.WeatherPagerAdapter) activity.getViewPager().getAdapter()).getItem(1);

        // Auto location is switched off on the settings page while the page fetches (its city found):
        // back on the page, it fetches the saved location, that city.
        waitFor(() -> "Hanoi".equals(page.getTitle()));
        activity.getViewPager().setCurrentItem(0, false);
        ((CompoundButton) activity.findViewById(R.id.settings_switch_auto_location)).setChecked(false);
        activity.getViewPager().setCurrentItem(1, false);
        waitFor(() -> ((TextView) page.getView().findViewById(R.id.weather_now_temp)).length() > 0);
        shadowOf(Looper.getMainLooper()).idle();

        View view = page.getView();
        assertEquals("Hanoi", ((TextView) view.findViewById(R.id.weather_city)).getText().toString());
        assertTrue(((TextView) view.findViewById(R.id.weather_now_temp)).getText().toString().endsWith("°"));
        assertNotEquals("", ((TextView) view.findViewById(R.id.weather_now_condition)).getText().toString());
        assertEquals(24, ((LinearLayout) view.findViewById(R.id.weather_hourly_container)).getChildCount());
        assertTrue(((TextView) view.findViewById(R.id.weather_aqi_text)).getText().toString().startsWith("AQI "));
        assertTrue(((TextView) view.findViewById(R.id.weather_sun)).getText().toString().startsWith("Sunrise "));
        assertNotEquals(BaseDrawer.Type.DEFAULT, page.getDrawerType());

        // Fahrenheit chosen on the settings page: back on the page, the same temperature converted.
        TextView temp = view.findViewById(R.id.weather_now_temp);
        String celsius = temp.getText().toString().replace("°", "");
        activity.getViewPager().setCurrentItem(0, false);
        activity.findViewById(R.id.settings_unit_temp_f).performClick();
        activity.getViewPager().setCurrentItem(1, false);
        waitFor(() -> temp.length() > 0 && !temp.getText().toString().equals(celsius + "°"));
        String fahrenheit = temp.getText().toString().replace("°", "");
        assertEquals(Integer.parseInt(celsius) * 9 / 5.0 + 32, Integer.parseInt(fahrenheit), 1);
    }
}
