package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

import zalvonor.FolderInfo;

/**
 * A folder opens from its icon; it is renamed from its tab's menu; an app dropped
 * on the folder's icon goes in, one dragged from its page to "Remove" comes out.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void openRenameAddRemove() throws Exception {
        HomeDevice.install("com.facebook.katana", "Facebook");
        HomeDevice.install("com.zing.zalo", "Zalo");
        HomeDevice.install("com.example.notes", "Notes");
        HomeDevice.install("com.king.candycrushsaga", "Candy");
        HomeDevice.install("com.mojang.minecraftpe", "Minecraft");
        ActivityController<Launcher> home = HomeDevice.startHome();
        Launcher launcher = home.get();
        home.newIntent(new Intent(Launcher.ACTION_CATEGORIZE));
        HomeDevice.waitFor(launcher, () -> Launcher.sFolders.size() == 2);
        CellLayout page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        FolderInfo folder = (FolderInfo) find(page, "Social").getTag();

        // Notes dropped on the folder's icon goes in.
        HomeDevice.drag(launcher, find(page, "Notes"), find(page, "Social"));
        assertEquals(3, folder.contents.size());
        assertEquals(null, find((CellLayout) launcher.getWorkspace().getChildAt(0), "Notes"));

        // The icon opens the folder's page in the drawer.
        page = (CellLayout) launcher.getWorkspace().getChildAt(0);
        find(page, "Social").performClick();
        HomeDevice.frames(launcher, 800);
        assertTrue(launcher.isAllAppsVisible());
        FolderCustomizePagedView pages = (FolderCustomizePagedView) launcher.findViewById(R.id.folder_customize_content);
        FolderCustomizeContent content = (FolderCustomizeContent) pages.getCurrentPageView();
        assertEquals(folder, content.getInfo());
        // After the rebind each folder keeps its own page: the second one shows the games.
        assertTrue(findIn(pages.getPageAt(1), "Candy") != null);

        // The current tab's menu: "Rename".
        FolderSmartTab tabs = (FolderSmartTab) launcher.findViewById(R.id.folder_smarttab);
        tabs.getTabAt(pages.getCurrentPage()).performClick();
        ListPopupWindow menu = ShadowListPopupWindow.getLatestListPopupWindow();
        menu.performItemClick(AppsCustomizePagedView.MENU_RENAME);
        assertFalse(menu.isShowing());
        TextView name = (TextView) launcher.findViewById(R.id.folder_rename_et);
        assertEquals("Social", name.getText().toString());
        // The name takes the tabs' place; the folder's apps stay in view below it.
        assertTrue(name.isShown() && pages.isShown() && !tabs.isShown());
        name.setText("Chat");
        launcher.findViewById(R.id.folder_rename_confirm).performClick();
        HomeDevice.idle(launcher);
        assertEquals("Chat", folder.title.toString());
        assertEquals("Chat", ((TextView) tabs.getTabAt(pages.getCurrentPage())).getText().toString());
        assertEquals("Chat", App.getLiteOrm().query(FolderInfo.class).get(0).title.toString());
        assertTrue(find((CellLayout) launcher.getWorkspace().getChildAt(0), "Chat") != null);
        // Home during a rename keeps the name typed.
        tabs.getTabAt(pages.getCurrentPage()).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(AppsCustomizePagedView.MENU_RENAME);
        name.setText("Talk");
        home.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        HomeDevice.idle(launcher);
        assertEquals("Talk", folder.title.toString());
        find((CellLayout) launcher.getWorkspace().getChildAt(0), "Talk").performClick();
        HomeDevice.frames(launcher, 800);

        // Zalo dragged from the folder's page to "Remove" comes out; the home screen comes back.
        content = (FolderCustomizeContent) pages.getCurrentPageView();
        View zalo = findIn(content, "Zalo");
        HomeDevice.drag(launcher, zalo, launcher.findViewById(R.id.remove_target_text));
        assertEquals(2, folder.contents.size());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.page_indicator).getVisibility());
        for (int i = 0; i < folder.contents.size(); i++) {
            assertTrue(!"Zalo".contentEquals(folder.contents.get(i).title));
        }
    }

    private static View find(CellLayout layout, String title) {
        return findIn(layout.getShortcutsAndWidgets(), title);
    }

    private static View findIn(View view, String title) {
        if (view instanceof TextView && title.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findIn(((ViewGroup) view).getChildAt(i), title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
