package com.we.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.talrolor.apps.launcher.R;
import com.we.launcher.AllAppsView;
import com.we.launcher.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.ReplacementServer;
import zalvonor.LauncherAppState;
import zalvonor.LauncherPrefs;

/**
 * The rules search rests on: the query as typed (case, spaces, empty), back with text clearing
 * the field before it closes search, and the trending list asked for again after a failed request
 * and once its interval has passed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchDevice.GlobalSearch.class)
public class SearchRulesTest {

    /**
     * Robolectric starts the app again for each test but keeps static fields: the one-time
     * initialisation of LauncherPrefs and LauncherAppState is undone after each test.
     */
    @After
    public void endApp() throws Exception {
        for (Field field : new Field[]{LauncherPrefs.class.getDeclaredField("sInstance"),
                LauncherAppState.class.getDeclaredField("INSTANCE")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void queryIsTrimmedAndCaseFreeAndBlankFindsNothing() throws Exception {
        SearchDevice device = new SearchDevice();
        AllAppsView drawer = device.openDrawerSearch(device.startHome());
        List<String> found = SearchDevice.titles("Mail", "Maps", "Gmail");
        SearchDevice.type(drawer, "  MA ");
        assertEquals(found, SearchDevice.results(drawer));
        // Emptied text keeps the last results; spaces only give none.
        SearchDevice.type(drawer, "");
        assertEquals(found, SearchDevice.results(drawer));
        SearchDevice.type(drawer, "   ");
        assertEquals(new ArrayList<String>(), SearchDevice.results(drawer));
    }

    @Test
    public void backWithTextClearsItBeforeClosingSearch() throws Exception {
        SearchDevice device = new SearchDevice();
        Launcher launcher = device.startHome();
        AllAppsView drawer = device.openDrawerSearch(launcher);
        SearchDevice.type(drawer, "ma");
        launcher.onBackPressed();
        SearchDevice.idle(500);
        assertEquals("", ((EditText) drawer.findViewById(R.id.search_edt)).getText().toString());
        assertEquals(new ArrayList<String>(), SearchDevice.results(drawer));
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.all_apps_search).getVisibility());
        launcher.onBackPressed();
        SearchDevice.idle(500);
        assertEquals(View.GONE, drawer.findViewById(R.id.all_apps_search).getVisibility());
    }

    @Test
    public void trendingRetriedAfterFailureAndAfterItsInterval() throws Exception {
        SearchDevice device = new SearchDevice();
        device.startHome();
        LauncherPrefs.setInt("trending.delay.interval.request.minute", 60);
        SearchController controller = SearchController.getController();

        // The trending server fails once: no time is stored, so the next request goes out.
        @SuppressWarnings("unchecked")
        Map<String, Object> file = (Map<String, Object>) ReplacementServer.shared().data().json("search/trending.json");
        AtomicInteger asked = new AtomicInteger();
        Object languages = file.put("languages", new HashMap<String, Object>() {
            @Override
            public boolean containsKey(Object key) {
                asked.incrementAndGet();
                throw new IllegalStateException("trending server down");
            }
        });
        try {
            controller.requestTrending();
            for (int i = 0; i < 500 && asked.get() == 0; i++) {
                Thread.sleep(20);
            }
            assertTrue("the trending server was not asked", asked.get() > 0);
        } finally {
            file.put("languages", languages);
        }
        assertEquals(0, LauncherPrefs.getLong(SearchController.GET_DATA_LAST_TIME, 0));
        assertTrue(device.readTrends().isEmpty());
        controller.requestTrending();
        assertEquals(6, device.waitForTrends().size());
        // Stored in seconds, as the interval check reads it.
        waitForLastTime(time -> Math.abs(time - System.currentTimeMillis() / 1000) < 60);

        // 59 minutes after the last list it is not asked for; 61 minutes after, it is.
        long now = System.currentTimeMillis() / 1000;
        device.app.getContentResolver().delete(SearchSettings.Trend.CONTENT_URI, null, null);
        setLastTime(now - 59 * 60);
        controller.requestTrending();
        Thread.sleep(1000);
        assertTrue(device.readTrends().isEmpty());
        setLastTime(now - 61 * 60);
        controller.requestTrending();
        assertEquals(6, device.waitForTrends().size());
    }

    /** The time of the last list, as the app stores it (in the background). */
    private static void setLastTime(long seconds) throws InterruptedException {
        LauncherPrefs.setLong(SearchController.GET_DATA_LAST_TIME, seconds);
        waitForLastTime(time -> time == seconds);
    }

    private static void waitForLastTime(java.util.function.LongPredicate done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.test(LauncherPrefs.getLong(SearchController.GET_DATA_LAST_TIME, 0)) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(done.test(LauncherPrefs.getLong(SearchController.GET_DATA_LAST_TIME, 0)));
    }
}
