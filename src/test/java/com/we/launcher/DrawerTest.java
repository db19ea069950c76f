package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.talrolor.apps.launcher.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import zalvonor.AllAppsAdapter;

/**
 * Issue 5, job 1: the drawer opens with the installed apps in name order; the index bar jumps the
 * list to a letter.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void drawerListsAppsAndIndexJumps() throws Exception {
        for (char letter = 'Z'; letter >= 'A'; letter--) {
            HomeDevice.install("com.example.app" + letter, letter + "pp " + letter);
        }
        ActivityController<Launcher> home = HomeDevice.startHome();
        Launcher launcher = home.get();
        // The drawer entry of the home screen.
        home.newIntent(new Intent(Launcher.ACTION_DRAWER));
        HomeDevice.idle(launcher);
        assertTrue(launcher.isAllAppsVisible());

        ListView list = (ListView) launcher.findViewById(R.id.all_apps_content);
        assertTrue(list.isShown());
        AllAppsAdapter rows = (AllAppsAdapter) list.getAdapter();
        ArrayList<String> headers = new ArrayList<String>();
        for (int i = 0; i < rows.getCount(); i++) {
            headers.add(rows.getItem(i).mHeader);
        }
        ArrayList<String> sorted = new ArrayList<String>(headers);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, headers);
        assertEquals(26, headers.size());

        // A touch on the index bar at "F" (6th of 26 letters) brings F's row to the top.
        float section = (list.getHeight() - 2 * launcher.getResources().getDimension(R.dimen.index_bar_view_margin)) / 26f;
        float y = launcher.getResources().getDimension(R.dimen.index_bar_view_margin) + section * 5.5f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0);
        list.dispatchTouchEvent(down);
        // The next frame lays the list out at the letter.
        HomeDevice.layout(launcher);
        assertEquals("F", rows.getItem(list.getFirstVisiblePosition()).mHeader);
    }
}
