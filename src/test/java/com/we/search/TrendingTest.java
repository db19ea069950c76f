package com.we.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talrolor.apps.launcher.R;
import com.we.booster.BoosterDevice;
import com.we.launcher.AllAppsView;
import com.we.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import zalvonor.LauncherPrefs;

/**
 * Search job 4: opening search fetches the trending list from the server once its interval has
 * passed, and stores it (SearchSettings.Trend).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchDevice.GlobalSearch.class)
public class TrendingTest {

    @Test
    public void trendingIsFetchedAndStored() throws Exception {
        SearchDevice device = new SearchDevice();
        LauncherPrefs.setInt("trending.delay.interval.request.minute", 60);
        Launcher launcher = device.startHome();
        launcher.showAllApps(false);
        SearchDevice.idle(500);
        AllAppsView drawer = BoosterDevice.find(launcher.getWindow().getDecorView(), AllAppsView.class);
        // A tap on the field first only focuses it: search opens through the focus listener.
        drawer.findViewById(R.id.search_edt).requestFocus();
        List<String> trends = device.waitForTrends();
        // The server's English list, most searched first.
        assertEquals(6, trends.size());
        assertEquals("football results", trends.get(0));
        long end = System.currentTimeMillis() + 5000;
        while (LauncherPrefs.getLong(SearchController.GET_DATA_LAST_TIME, 0) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(LauncherPrefs.getLong(SearchController.GET_DATA_LAST_TIME, 0) > 0);
    }
}
