package com.talrolor.apps.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import com.talrolor.apps.weather.WeatherDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import zalvonor.WeatherFragment;

/**
 * Job 5: without a network the weather screen opens and its current-location page tells that the
 * network is missing instead of showing weather.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WeatherOfflineTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = WeatherDevice.startAt(1.29, 103.85);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void tellsThatTheNetworkIsMissing() throws Exception {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class,
                new Intent(app, WeatherActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WeatherFragment page = (WeatherFragment) ((WeatherActivity.WeatherPagerAdapter) activity.getViewPager().getAdapter()).getItem(1);

        TextView message = page.getView().findViewById(R.id.weather_message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.network_error), message.getText().toString());
        assertEquals(0, ((TextView) page.getView().findViewById(R.id.weather_now_temp)).length());
    }
}
