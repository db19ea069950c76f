package com.talrolor.apps.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.ReplacementServer;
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
        ReplacementServer.shared();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location singapore = new Location(LocationManager.NETWORK_PROVIDER);
        singapore.setLatitude(1.29);
        singapore.setLongitude(103.85);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, singapore);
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
