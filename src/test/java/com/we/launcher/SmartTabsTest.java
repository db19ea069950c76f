/*
 * Checks categorizing end to end under Robolectric: four apps are installed, the launcher's
 * categorize intent sorts them into folders kept in Launcher.sFolders, and the two-app folder's
 * icon on the first page opens the folder drawer. The test then reads the drawer's smart tabs,
 * expects one page and one titled tab per category, and clicks the tab not showing to check that
 * the pager follows it.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import zalvonor.FolderInfo;

/**
 * Categorizing groups the apps by their category (the classification database)
 * into folders, whose smart tabs switch the folder pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartTabsTest {
    /**
     * Runs once before the tests here, so the replacement server is up before the launcher's first
     * start and can answer it.
     */
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void categoriesBecomeTabs() throws Exception {
        HomeDevice.install("com.facebook.katana", "Facebook");
        HomeDevice.install("com.zing.zalo", "Zalo");
        HomeDevice.install("com.android.calculator2", "Calculator");
        HomeDevice.install("com.example.notes", "Notes");
        ActivityController<Launcher> home = HomeDevice.startHome();
        Launcher launcher = home.get();
        // The "classify" notification's action.
        home.newIntent(new Intent(Launcher.ACTION_CATEGORIZE));
        // Categorizing finishes later than the intent is delivered, so this polls until exactly
        // two folders exist before reading them.
        assertTrue(HomeDevice.waitFor(launcher, () -> Launcher.sFolders.size() == 2));

        FolderInfo social = null;
        for (FolderInfo folder : Launcher.sFolders.values()) {
            // Keeps the last folder holding exactly two apps; if no folder does, social stays null
            // and the title reads below throw.
            social = folder.contents.size() == 2 ? folder : social;
        }
        ArrayList<String> apps = new ArrayList<String>();
        apps.add(social.contents.get(0).title.toString());
        apps.add(social.contents.get(1).title.toString());
        assertTrue(apps.contains("Facebook") && apps.contains("Zalo"));

        // The folder's icon on the page opens the drawer at the folder.
        ViewGroup items = ((CellLayout) launcher.getWorkspace().getChildAt(0)).getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            // Matches by identity, so the icon's tag must be the very FolderInfo object held in
            // sFolders.
            if (items.getChildAt(i).getTag() == social) {
                items.getChildAt(i).performClick();
            }
        }
        HomeDevice.idle(launcher);
        FolderSmartTab tabs = (FolderSmartTab) launcher.findViewById(R.id.folder_smarttab);
        FolderCustomizePagedView pages = (FolderCustomizePagedView) launcher.findViewById(R.id.folder_customize_content);
        assertEquals(2, pages.getPageCount());
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            titles.add(((TextView) tabs.getTabAt(i)).getText().toString());
        }
        assertTrue(titles.contains("Social") && titles.contains("Tools"));

        // Picks the page not showing: current page 0 gives 1, any other page gives 0, so the click
        // must move the pager.
        int other = pages.getCurrentPage() == 0 ? 1 : 0;
        tabs.getTabAt(other).performClick();
        // Gives the page switch time to run before the current page is read.
        HomeDevice.frames(launcher, 1000);
        assertEquals(other, pages.getCurrentPage());
    }
}
