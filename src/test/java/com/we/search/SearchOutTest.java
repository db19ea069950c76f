package com.we.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.talrolor.apps.launcher.R;
import com.we.launcher.AllAppsView;
import com.we.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * A query that no app matches goes out of the launcher: to the store from the
 * drawer's search, to the web search of the global search app from the search bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchDevice.GlobalSearch.class)
public class SearchOutTest {

    @Test
    public void queryWithoutAppGoesOut() throws Exception {
        SearchDevice device = new SearchDevice();
        Launcher launcher = device.startHome();
        AllAppsView drawer = device.openDrawerSearch(launcher);
        SearchDevice.type(drawer, "weather radar");
        assertEquals(new ArrayList<String>(), SearchDevice.results(drawer));
        drawer.findViewById(R.id.market).performClick();
        assertEquals(new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity"),
                shadowOf(device.app).getNextStartedActivity().getComponent());

        device.placeSearchBar(launcher).findViewById(R.id.btn_search_voice).performClick();
        Intent voice = shadowOf(device.app).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_WEB_SEARCH, voice.getAction());
        assertEquals("com.example.search", voice.getPackage());
    }
}
