package com.talrolor.apps.weather.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.ReplacementServer;
import zalvonor.WeatherFragment;

/**
 * From the weather settings page, "Add a city" opens the place search; typing a name lists
 * the matching places, picking one adds its page to the weather screen with its weather. A second
 * city adds a second page, and the pager moves between them. Deleting a city drops its page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PlaceSearchTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        ReplacementServer.shared();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void addsTwoSearchedCitiesAsPages() throws Exception {
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class,
                new Intent(app, WeatherActivity.class)).setup().get();
        int pages = weather.getViewPager().getAdapter().getCount();

        addCity(weather, "Da Nang");
        addCity(weather, "Hue");
        assertEquals(pages + 2, weather.getViewPager().getAdapter().getCount());

        // Paging from Hue straight on to Da Nang: both pages fetch their weather at once.
        weather.getViewPager().setCurrentItem(pages + 1, false);
        weather.getViewPager().setCurrentItem(pages, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Da Nang", showPage(weather, pages));
        assertEquals("Hue", showPage(weather, pages + 1));

        // Deleting Da Nang on the settings page leaves Hue's page, where the settings button shows.
        weather.getViewPager().setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        weather.findViewById(R.id.delete_location).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hue", showPage(weather, pages));
        assertEquals(View.VISIBLE, weather.findViewById(R.id.settings).getVisibility());
    }

    /** Adds a city the way a user does: settings page, Add a city, type, tap the first place. */
    private void addCity(WeatherActivity weather, String name) throws Exception {
        weather.getViewPager().setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idle();
        weather.findViewById(R.id.settings_add_area).performClick();
        ShadowActivity.IntentForResult request = shadowOf(weather).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), request.intent.getComponent().getClassName());

        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, request.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_et)).setText(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final RecyclerView results = search.findViewById(R.id.result_rv);
        waitFor(() -> results.getAdapter().getItemCount() > 0);
        results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 1080, 1920);
        View first = results.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) first.findViewById(R.id.name_tv)).getText().toString().startsWith(name + ","));
        first.performClick();
        waitFor(search::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        shadowOf(weather).receiveResult(request.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pages to position and returns the city its weather is shown for, once it is shown. */
    private String showPage(WeatherActivity weather, int position) throws Exception {
        weather.getViewPager().setCurrentItem(position, false);
        final WeatherFragment page = (WeatherFragment) ((WeatherActivity.WeatherPagerAdapter) weather.getViewPager().getAdapter()).getItem(position);
        waitFor(() -> page.getView() != null && ((TextView) page.getView().findViewById(R.id.weather_now_temp)).length() > 0);
        return ((TextView) page.getView().findViewById(R.id.weather_city)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
