package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talrolor.apps.launcher.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import zalvonor.AllAppsAdapter;

/**
 * The drawer opens with the installed apps in name order; the index bar jumps the
 * list to a letter, also once a recent row heads the list.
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
        assertEquals("F", jump(launcher, list, 5, 26));

        // App A started from the drawer heads a recent row; each index entry still leads to its row.
        list.setSelection(0);
        HomeDevice.layout(launcher);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        HomeDevice.idle(launcher);
        assertEquals("-1", rows.getItem(0).mHeader);
        for (int i = 0; i < rows.getHeaderIndexs().size(); i++) {
            assertEquals(rows.getHeaderIndexs().get(i), rows.getItem(rows.getPositionHeader(i)).mHeader);
        }

        // A short swipe towards the home screen springs back; Home then shows the home screen whole.
        HomeDevice.frames(launcher, 500);
        swipe(launcher, 300);
        assertTrue(launcher.isAllAppsVisible());
        home.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        HomeDevice.frames(launcher, 500);
        assertEquals(1f, launcher.getWorkspace().getChildAt(launcher.getWorkspace().getCurrentPage()).getAlpha(), 0f);
        assertEquals(1f, launcher.getHotseat().getAlpha(), 0f);
        // A long swipe closes the drawer; opened again, it slides in from the side.
        home.newIntent(new Intent(Launcher.ACTION_DRAWER));
        HomeDevice.frames(launcher, 800);
        swipe(launcher, 700);
        assertFalse(launcher.isAllAppsVisible());
        home.newIntent(new Intent(Launcher.ACTION_DRAWER));
        HomeDevice.frames(launcher, 16);
        assertTrue(HomeDevice.center(launcher, list)[0] > 540);
    }

    /** A slow swipe (no fling) across the drawer from x 100 to the given x; the pages then settle. */
    private static void swipe(Launcher launcher, int toX) {
        HomeDevice.touch(launcher, MotionEvent.ACTION_DOWN, 100, 1000);
        for (int x = 100; x <= toX; x += 30) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            HomeDevice.layout(launcher);
            HomeDevice.touch(launcher, MotionEvent.ACTION_MOVE, x, 1000);
        }
        HomeDevice.touch(launcher, MotionEvent.ACTION_UP, toX, 1000);
        HomeDevice.frames(launcher, 600);
    }

    /** Touches the index bar's given slot of count; returns the header of the row now on top. */
    private static String jump(Launcher launcher, ListView list, int slot, int count) {
        float margin = launcher.getResources().getDimension(R.dimen.index_bar_view_margin);
        float y = margin + (list.getHeight() - 2 * margin) / count * (slot + 0.5f);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, list.getWidth() - 10, y, 0));
        // The next frame lays the list out at the letter.
        HomeDevice.layout(launcher);
        return ((AllAppsAdapter) list.getAdapter()).getItem(list.getFirstVisiblePosition()).mHeader;
    }
}
