package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import zalvonor.AllAppsAdapter;

/**
 * The drawer's list: rows of apps under section headers (a letter, shown on the
 * first row of its section), the recently used apps first.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerListTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void rowsUnderHeaders() throws Exception {
        for (int i = 1; i <= 5; i++) {
            HomeDevice.install("com.example.atlas" + i, "Atlas " + i);
        }
        HomeDevice.install("com.example.notes", "Notes");
        ActivityController<Launcher> home = HomeDevice.startHome();
        Launcher launcher = home.get();
        home.newIntent(new Intent(Launcher.ACTION_DRAWER));
        HomeDevice.idle(launcher);
        ListView list = (ListView) launcher.findViewById(R.id.all_apps_content);

        // Tapping an app of the list puts it in the recent row, first in the list.
        iconTitled(list, "Notes").performClick();
        HomeDevice.idle(launcher);

        AllAppsAdapter rows = (AllAppsAdapter) list.getAdapter();
        assertEquals(AllAppsAdapter.AppItem.TYPE_RECENT, rows.getItem(0).mType);
        // "A": two rows of four columns, the header on the first only; then "N".
        assertEquals("A", rows.getItem(1).mHeader);
        assertEquals(View.VISIBLE, rows.getItem(1).mHeaderVisibility);
        assertEquals(4, rows.getItem(1).mItems.size());
        assertEquals(View.INVISIBLE, rows.getItem(2).mHeaderVisibility);
        assertEquals("N", rows.getItem(3).mHeader);
        TextView header = (TextView) ((ViewGroup) list.getChildAt(3)).getChildAt(0);
        assertEquals("N", header.getText().toString());
        // The fourth column ends before the letter index drawn over the list's right edge.
        View fourth = ((ViewGroup) list.getChildAt(1)).getChildAt(4);
        float density = launcher.getResources().getDisplayMetrics().density;
        assertTrue(fourth.getRight() <= list.getWidth() - Math.round(32 * density));
    }

    private static View iconTitled(ListView list, String title) {
        for (int r = 0; r < list.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) list.getChildAt(r);
            for (int i = 1; i < row.getChildCount(); i++) {
                if (title.contentEquals(((TextView) row.getChildAt(i)).getText())) {
                    return row.getChildAt(i);
                }
            }
        }
        return null;
    }
}
