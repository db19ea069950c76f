/*
 * Builds the device for the search tests and drives it with Robolectric. The constructor starts
 * the shared replacement server and installs five apps, and startHome then lays out the launcher
 * at a fixed size. The other helpers place the search bar, open the drawer's search, type into it
 * and read back the results. Time on the main thread moves only through idle, which advances the
 * paused main looper. Results are found by walking the view tree for views tagged with a
 * ShortcutInfo. Trends are read from the content provider and polled in real time by
 * waitForTrends.
 */
package com.we.search;

import static org.junit.Assert.assertEquals;
import static com.we.launcher.HomeDevice.install;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talrolor.apps.launcher.R;
import com.we.booster.BoosterDevice;
import com.we.launcher.AllAppsView;
import com.we.launcher.HomeDevice;
import com.we.launcher.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSearchManager;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.ReplacementServer;
import zalvonor.ShortcutInfo;
import zalvonor.WidgetItem;

/**
 * The device of the search tests: a few apps, a global search app with voice search, the
 * replacement server, and the home screen with its drawer.
 */
public class SearchDevice {
    /** The device's global search app, as its search service names it. */
    @Implements(SearchManager.class)
    public static class GlobalSearch extends ShadowSearchManager {
        /**
         * The tests compare the started search intent's component against this; its package is the
         * one installed as "Search" in the constructor.
         */
        public static final ComponentName ACTIVITY = new ComponentName("com.example.search", "com.example.search.Main");

        /**
         * Under this shadow, every lookup of the global search activity returns ACTIVITY, whatever
         * is installed.
         */
        @Implementation
        protected ComponentName getGlobalSearchActivity() {
            return ACTIVITY;
        }
    }

    /**
     * The tests read the activities started through this application with
     * shadowOf(app).getNextStartedActivity().
     */
    public final Application app = RuntimeEnvironment.getApplication();

    public SearchDevice() throws IOException {
        // Called only for its effect; the returned server is not kept.
        ReplacementServer.shared();
        // With the query "ma", Mail and Maps start with it, Gmail contains it, and Notes and
        // Search match neither; SearchAppsTest expects exactly that order.
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        install("com.example.gmail", "Gmail");
        install("com.example.notes", "Notes");
        // Of the five apps, only this one gets an intent filter for ACTION_WEB_SEARCH, so it is
        // the package the voice search intent is expected to name.
        install("com.example.search", "Search", new IntentFilter(RecognizerIntent.ACTION_WEB_SEARCH));
    }


    public Launcher startHome() {
        // This runs before the Launcher activity is built.
        HomeDevice.introDone();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        View root = launcher.getWindow().getDecorView();
        // An exact 1080 by 1920 measure and layout gives the same page and cell sizes on each run.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Runs the work the start posted on the main looper, up to one second of looper time.
        idle(1000);
        return launcher;
    }

    /** The search bar widget on the first page, as the widget list puts it there. */
    public SearchBarTopWorkspaceView placeSearchBar(Launcher launcher) {
        HomeDevice.placeWidget(launcher, new WidgetItem.SearchBarWidget());
        HomeDevice.layout(launcher);
        idle(100);
        return BoosterDevice.find(launcher.getWorkspace(), SearchBarTopWorkspaceView.class);
    }

    public AllAppsView openDrawerSearch(Launcher launcher) {
        // Shows the drawer, then runs 500 ms of looper time before looking it up in the decor
        // view.
        launcher.showAllApps(false);
        idle(500);
        AllAppsView drawer = BoosterDevice.find(launcher.getWindow().getDecorView(), AllAppsView.class);
        drawer.findViewById(R.id.search_edt).performClick();
        idle(500);
        // A caller gets back only a drawer whose search panel is showing; otherwise the test fails
        // here.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.all_apps_search).getVisibility());
        return drawer;
    }

    public static void type(AllAppsView drawer, String text) {
        ((EditText) drawer.findViewById(R.id.search_edt)).setText(text);
        // The text change takes effect at once; the 300 ms of looper time runs whatever work it
        // posted before results are read.
        idle(300);
    }

    /**
     * Returns a new list, so it compares equal to what results returns by List.equals; no
     * arguments give an empty list.
     */
    public static List<String> titles(String... titles) {
        List<String> list = new ArrayList<>();
        for (String title : titles) {
            list.add(title);
        }
        return list;
    }

    public static List<String> results(AllAppsView drawer) {
        List<String> titles = new ArrayList<>();
        ViewGroup cells = (ViewGroup) drawer.findViewById(R.id.search_result);
        List<ShortcutInfo> infos = new ArrayList<>();
        collect(cells, infos);
        // The sort is by row, then by column, which is reading order. For example, a result at
        // cellX 2, cellY 0 comes before one at cellX 0, cellY 1.
        infos.sort((a, b) -> a.cellY != b.cellY ? a.cellY - b.cellY : a.cellX - b.cellX);
        for (ShortcutInfo info : infos) {
            titles.add(info.title.toString());
        }
        return titles;
    }

    /**
     * Returns the first tagged view in tree order whose title matches; contentEquals compares
     * against the CharSequence title.
     */
    public static View resultView(AllAppsView drawer, String title) {
        List<View> views = new ArrayList<>();
        collectViews(drawer.findViewById(R.id.search_result), views);
        for (View view : views) {
            if (title.contentEquals(((ShortcutInfo) view.getTag()).title)) {
                return view;
            }
        }
        // If no result matches, the test fails with the missing title in its message.
        throw new AssertionError("no result " + title);
    }

    private static void collect(View view, List<ShortcutInfo> infos) {
        List<View> views = new ArrayList<>();
        collectViews(view, views);
        for (View found : views) {
            infos.add((ShortcutInfo) found.getTag());
        }
    }

    private static void collectViews(View view, List<View> views) {
        // A tagged view is taken whole and its children are not searched, so nested tags below it
        // are not collected.
        if (view.getTag() instanceof ShortcutInfo) {
            views.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * Polls for up to 10 seconds and returns the last read, which may still be empty; it does not
     * fail by itself. Sleeping does not advance the main looper, so only work on other threads can
     * fill the list meanwhile.
     */
    public List<String> waitForTrends() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        List<String> trends = readTrends();
        while (trends.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            trends = readTrends();
        }
        return trends;
    }

    public List<String> readTrends() {
        List<String> trends = new ArrayList<>();
        // Rows are ordered by _ID, and only the DATA column is asked for, which is why column 0 is
        // read; the try-with-resources closes the cursor.
        try (Cursor cursor = app.getContentResolver().query(SearchSettings.Trend.CONTENT_URI,
                new String[]{SearchSettings.Trend.DATA}, null, null, SearchSettings.Trend._ID)) {
            while (cursor.moveToNext()) {
                trends.add(cursor.getString(0));
            }
        }
        return trends;
    }

    public static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs the tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
