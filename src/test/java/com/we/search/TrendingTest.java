package com.we.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.we.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.ReplacementServer;
import zalvonor.LauncherPrefs;

/**
 * Opening search fetches the trending list from the server once its interval has
 * passed, once however often search is shown, and stores it (SearchSettings.Trend).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchDevice.GlobalSearch.class)
public class TrendingTest {

    @Test
    public void trendingIsFetchedOnceAndStored() throws Exception {
        SearchDevice device = new SearchDevice();
        LauncherPrefs.setInt("trending.delay.interval.request.minute", 60);
        Launcher launcher = device.startHome();
        // The server's trending file counts the requests that read it.
        @SuppressWarnings("unchecked")
        Map<String, Object> file = (Map<String, Object>) ReplacementServer.shared().data().json("search/trending.json");
        AtomicInteger asked = new AtomicInteger();
        @SuppressWarnings("unchecked")
        Map<String, Object> languages = (Map<String, Object>) file.get("languages");
        file.put("languages", new HashMap<String, Object>(languages) {
            @Override
            public boolean containsKey(Object key) {
                asked.incrementAndGet();
                return super.containsKey(key);
            }
        });
        try {
            // The tap shows search, and so does the focus it gives the field.
            device.openDrawerSearch(launcher);
            List<String> trends = device.waitForTrends();
            long end = System.currentTimeMillis() + 5000;
            while (LauncherPrefs.getLong(SearchController.GET_DATA_LAST_TIME, 0) == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertTrue(LauncherPrefs.getLong(SearchController.GET_DATA_LAST_TIME, 0) > 0);
            assertEquals(1, asked.get());
            // The server's English list, most searched first, each trend once.
            assertEquals(6, device.readTrends().size());
            assertEquals("football results", trends.get(0));
        } finally {
            file.put("languages", languages);
        }
    }
}
