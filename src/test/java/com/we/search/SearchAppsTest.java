package com.we.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talrolor.apps.launcher.R;
import com.we.launcher.AllAppsView;
import com.we.launcher.HomeDevice;
import com.we.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The search bar widget opens search; typing in the drawer's search finds the
 * installed apps, a result starts its app, and clear and back reset the search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SearchDevice.GlobalSearch.class)
public class SearchAppsTest {

    @Test
    public void searchFindsTheApps() throws Exception {
        SearchDevice device = new SearchDevice();
        Launcher launcher = device.startHome();
        SearchBarTopWorkspaceView bar = device.placeSearchBar(launcher);
        // Dragged and dropped again (the page takes it off and puts it back), the bar still opens
        // search.
        HomeDevice.drag(launcher, bar, bar);
        assertTrue(bar.isAttachedToWindow());
        bar.performClick();
        Intent search = shadowOf(device.app).getNextStartedActivity();
        assertEquals(SearchManager.INTENT_ACTION_GLOBAL_SEARCH, search.getAction());
        assertEquals(SearchDevice.GlobalSearch.ACTIVITY, search.getComponent());
        assertEquals("launcher-search", search.getBundleExtra(SearchManager.APP_DATA).getString("source"));

        AllAppsView drawer = device.openDrawerSearch(launcher);
        SearchDevice.type(drawer, "ma");
        // Titles that start with the text first, then those that contain it.
        assertEquals(SearchDevice.titles("Mail", "Maps", "Gmail"), SearchDevice.results(drawer));

        SearchDevice.resultView(drawer, "Mail").performClick();
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Main"),
                shadowOf(device.app).getNextStartedActivity().getComponent());

        drawer.findViewById(R.id.search).performClick();
        SearchDevice.idle(100);
        assertEquals("", ((EditText) drawer.findViewById(R.id.search_edt)).getText().toString());
        launcher.onBackPressed();
        SearchDevice.idle(500);
        assertEquals(View.GONE, drawer.findViewById(R.id.all_apps_search).getVisibility());
    }
}
