/*
 * Opens the drawer through Launcher.ACTION_DRAWER, drags the first app of its first row onto cell
 * (2, 3) of page 0, and checks that the drawer closed and the new icon is the page's last child.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

/** An app dragged from the drawer goes onto the workspace page. */
@RunWith(RobolectricTestRunner.class)
public class DrawerDragTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void dragFromDrawerToPage() throws Exception {
        HomeDevice.install("com.example.mail", "Mail");
        ActivityController<Launcher> home = HomeDevice.startHome();
        Launcher launcher = home.get();
        // newIntent delivers the drawer action to the running launcher. The 800 ms of frames let
        // the opening finish before the list is read.
        home.newIntent(new Intent(Launcher.ACTION_DRAWER));
        HomeDevice.frames(launcher, 800);

        ListView list = (ListView) launcher.findViewById(R.id.all_apps_content);
        // Child 0 of a row is skipped, so child 1 is the first app. It is taken to be Mail, which
        // the title check after the drop confirms.
        View mail = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        ViewGroup items = page.getShortcutsAndWidgets();
        int[] origin = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(items, origin);
        // Into the cell (2, 3) of the page.
        int cellWidth = items.getWidth() / 4;
        int cellHeight = items.getHeight() / 5;
        // x is origin plus 2.5 cell widths and y is origin plus 3.5 cell heights, using the same 4
        // by 5 split.
        HomeDevice.drag(launcher, mail, origin[0] + cellWidth * 2 + cellWidth / 2, origin[1] + cellHeight * 3 + cellHeight / 2);

        assertFalse(launcher.isAllAppsVisible());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.page_indicator).getVisibility());
        // The newest child of the page is taken as the dropped icon.
        View added = items.getChildAt(items.getChildCount() - 1);
        assertEquals("Mail", ((TextView) added).getText().toString());
        assertEquals(2, ((CellLayout.LayoutParams) added.getLayoutParams()).cellX);
        assertEquals(3, ((CellLayout.LayoutParams) added.getLayoutParams()).cellY);
    }
}
