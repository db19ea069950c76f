/*
 * Starts the app with a network location at Singapore's coordinates, then removes the active
 * network before the weather screen opens. The current-location page at position 1 must show the
 * network error, with no temperature and with the daily and air-quality sections invisible. With
 * the network back, leaving the page and returning starts a fetch. The network is cut as soon as
 * the city title is set, and the page must report the network error and keep nothing, so the next
 * return fetches again until a temperature shows. A screen reopened offline must show the last
 * weather fetched for Singapore.
 */
package com.talrolor.apps.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.talrolor.apps.weather.WeatherDevice.waitFor;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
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
import org.robolectric.shadows.ShadowConnectivityManager;

import zalvonor.WeatherFragment;

/**
 * Without a network the weather screen opens and its current-location page tells that the
 * network is missing instead of showing weather; a fetch cut off keeps nothing, and the weather
 * last fetched is shown offline.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WeatherOfflineTest {

    /**
     * Taken from startAt, which grants location permissions and sets the network location before
     * the screen exists.
     */
    private Application app;
    /**
     * Its setActiveNetworkInfo switches the device between online and offline throughout the test.
     */
    private ShadowConnectivityManager network;
    /**
     * Holds the network that was active before setUp removed it, so the test can restore that same
     * network later.
     */
    private NetworkInfo online;

    @Before
    public void setUp() throws Exception {
        app = WeatherDevice.startAt(1.29, 103.85);
        // Read before the next line clears the network; taken after it, this would be null and the
        // device could never go back online.
        online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
    }

    @Test
    public void tellsThatTheNetworkIsMissing() throws Exception {
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class,
                new Intent(app, WeatherActivity.class)).setup().get();
        // Runs the pending main-looper tasks so the page's view exists and shows its offline state
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the page for the device's location; position 0, the settings page, is used
        // below only to leave this page and come back.
        WeatherFragment page = (WeatherFragment) ((WeatherActivity.WeatherPagerAdapter) activity.getViewPager().getAdapter()).getItem(1);

        TextView message = page.getView().findViewById(R.id.weather_message);
        TextView temp = page.getView().findViewById(R.id.weather_now_temp);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.network_error), message.getText().toString());
        // A length of 0 means no temperature text was set at all.
        assertEquals(0, temp.length());
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.weather_daily).getVisibility());
        assertEquals(View.INVISIBLE, page.getView().findViewById(R.id.weather_aqi).getVisibility());

        // Online, the page shown again fetches; the network lost once its city is found, the page
        // tells so and keeps nothing, so shown again it fetches.
        network.setActiveNetworkInfo(online);
        // Going to 0 and back to 1 shows the page again, and showing it again is what starts each
        // fetch in this test.
        activity.getViewPager().setCurrentItem(0, false);
        activity.getViewPager().setCurrentItem(1, false);
        // This waitFor runs one task at a time and stops right after the task that sets the title,
        // so the network is cut after the city is found and before later tasks of the fetch run.
        waitFor(() -> "Singapore".equals(page.getTitle()));
        network.setActiveNetworkInfo(null);
        // Once the refresh indicator has stopped, the cut-off fetch has finished.
        waitFor(() -> !((SwipeRefreshLayout) page.getView().findViewById(R.id.weather_refresh)).isRefreshing());
        // This is the error_title_network string, not the network_error string shown at the start.
        assertEquals(app.getString(R.string.error_title_network), message.getText().toString());
        network.setActiveNetworkInfo(online);
        activity.getViewPager().setCurrentItem(0, false);
        activity.getViewPager().setCurrentItem(1, false);
        // A temperature now appears, which shows the cut-off fetch left nothing behind that would
        // stop a new fetch.
        waitFor(() -> temp.length() > 0);

        // Reopened offline, the page shows the weather fetched last.
        network.setActiveNetworkInfo(null);
        // The network is already null, so the reopened screen has no way to fetch.
        activity.finish();
        WeatherActivity reopened = Robolectric.buildActivity(WeatherActivity.class, new Intent(app, WeatherActivity.class)).setup().get();
        // Read straight after setup with no wait, so the stored weather must already be on the
        // page.
        View shown = ((WeatherActivity.WeatherPagerAdapter) reopened.getViewPager().getAdapter()).getItem(1).getView();
        assertTrue(((TextView) shown.findViewById(R.id.weather_now_temp)).length() > 0);
        assertEquals("Singapore", ((TextView) shown.findViewById(R.id.weather_city)).getText().toString());
    }
}
