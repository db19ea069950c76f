package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

import zalvonor.FolderInfo;

/**
 * The rules under the home screen jobs: where the first start puts the apps (name order, under
 * the clock, page by page), where a drop on a taken cell lands, that categorizing again makes no
 * second folder nor copies, and where a newly installed app goes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void placementFoldersDropAndInstall() throws Exception {
        HomeDevice.install("com.example.beta", "beta");
        HomeDevice.install("com.example.gamma", "Gamma");
        HomeDevice.install("com.example.alpha", " Alpha");
        HomeDevice.install("com.facebook.katana", "Facebook");
        HomeDevice.install("com.zing.zalo", "Zalo");
        for (int i = 10; i < 22; i++) {
            HomeDevice.install("com.example.item" + i, "Item " + i);
        }
        ActivityController<Launcher> home = HomeDevice.startHome();
        Launcher launcher = home.get();

        // First start: under the clock's row, in name order whatever the case or leading blanks;
        // the 17th app opens the second page.
        assertCell(0, 1, find(page(launcher, 0), " Alpha"));
        assertCell(1, 1, find(page(launcher, 0), "beta"));
        assertCell(2, 1, find(page(launcher, 0), "Facebook"));
        assertCell(3, 4, find(page(launcher, 0), "Item 21"));
        assertCell(0, 0, find(page(launcher, 1), "Zalo"));

        // Categorizing makes the folder on the first free cell; doing it again makes no second
        // folder and no copies.
        home.newIntent(new Intent(Launcher.ACTION_CATEGORIZE));
        HomeDevice.waitFor(launcher, () -> Launcher.sFolders.size() == 1);
        FolderInfo folder = Launcher.sFolders.values().iterator().next();
        assertEquals(2, folder.contents.size());
        assertCell(2, 1, find(page(launcher, 0), folder));
        home.newIntent(new Intent(Launcher.ACTION_CATEGORIZE));
        HomeDevice.waitFor(launcher, () -> Launcher.sFolders.size() > 1 || folder.contents.size() > 2);
        assertEquals(1, Launcher.sFolders.size());
        assertEquals(2, folder.contents.size());

        // A removed app leaves its cell.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.example.item10")));
        HomeDevice.waitFor(launcher, () -> find(page(launcher, 0), "Item 10") == null);
        assertNull(find(page(launcher, 0), "Item 10"));

        // Dropped on a taken cell, an app goes to the nearest free one.
        int[] alpha = HomeDevice.center(launcher, find(page(launcher, 0), " Alpha"));
        HomeDevice.drag(launcher, find(page(launcher, 0), "Gamma"), alpha[0], alpha[1]);
        assertCell(0, 1, find(page(launcher, 0), " Alpha"));
        assertCell(0, 2, find(page(launcher, 0), "Gamma"));

        // A new app goes after the last item (the next page), not into the gap Gamma left.
        HomeDevice.install("com.example.zeta", "Zeta");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
                Uri.parse("package:com.example.zeta")));
        HomeDevice.waitFor(launcher, () -> launcher.getWorkspace().getChildCount() > 1 && find(page(launcher, 1), "Zeta") != null);
        assertCell(0, 0, find(page(launcher, 1), "Zeta"));

        // On the drawer's folder page the menu key opens the folder's menu.
        find(page(launcher, 0), folder).performClick();
        HomeDevice.frames(launcher, 800);
        launcher.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().isShowing());
    }

    private static CellLayout page(Launcher launcher, int index) {
        return (CellLayout) launcher.getWorkspace().getChildAt(index);
    }

    private static void assertCell(int cellX, int cellY, View view) {
        assertNotNull(view);
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        assertEquals(cellX + "," + cellY, lp.cellX + "," + lp.cellY);
    }

    /** The item's view on the page, found by its title or its item. */
    private static View find(CellLayout layout, Object key) {
        ViewGroup items = layout.getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            View view = items.getChildAt(i);
            if (view.getTag() == key || view instanceof TextView && key.toString().contentEquals(((TextView) view).getText())) {
                return items.getChildAt(i);
            }
        }
        return null;
    }
}
