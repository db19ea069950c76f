/*
 * Checks two ways the launcher refreshes one app, Notes. After a relabel and a PACKAGE_CHANGED
 * broadcast, the home icon and the recent entry must get new bitmaps and the drawer entry must get
 * the new title. When an icon pack is applied through LauncherApplication.apply, the pack's
 * package must be stored in the preferences, Launcher must be started with ACTION_APPLY and the
 * icon bitmap must be replaced. The home screen shows that bitmap once the intent is delivered.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.App;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import zalvonor.LauncherAppState;
import zalvonor.ShortcutInfo;

/** Applying an icon pack reloads the icons and relaunches the home screen. */
@RunWith(RobolectricTestRunner.class)
public class IconPackApplyTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void applyReloadsIconsAndRelaunches() throws Exception {
        HomeDevice.install("com.example.notes", "Notes");
        ActivityController<Launcher> home = HomeDevice.startHome();
        Launcher launcher = home.get();

        // An updated app shows its new icon on the home screen and among the recent apps, and its
        // new name in the drawer.
        Bitmap shownBefore = shown(launcher);
        // Adds the first all-apps entry to the recent list so its bitmap can be compared after the
        // update; the title check below confirms that this entry is Notes.
        LauncherAppState.getInstance().getModel().addRecent(LauncherAppState.getInstance().getModel().getAllAppsList().data.get(0));
        Bitmap recentBefore = LauncherModel.sRecentItems.get(0).iconBitmap;
        // Installing the same package again with another label acts as an app update, and the
        // broadcast then makes the launcher reload it.
        HomeDevice.install("com.example.notes", "Notes Pro");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_CHANGED, Uri.parse("package:com.example.notes")));
        HomeDevice.idle(launcher);
        // assertNotSame compares references, so the check passes only for a newly made Bitmap
        // object, whatever its pixels.
        assertNotSame(shownBefore, shown(launcher));
        assertNotSame(recentBefore, LauncherModel.sRecentItems.get(0).iconBitmap);

        ShortcutInfo notes = LauncherAppState.getInstance().getModel().getAllAppsList().data.get(0);
        assertEquals("Notes Pro", notes.title.toString());
        Bitmap before = notes.iconBitmap;

        // An installed icon pack, as the theme store applies it.
        HomeDevice.install("com.example.iconpack", "Icons");
        ((LauncherApplication) RuntimeEnvironment.getApplication()).apply(1, "com.example.iconpack");
        assertEquals("com.example.iconpack", App.getPreferences().getString("THEM_APPLY_ID").get());
        // A one-element array lets the lambda keep the started intent, because captured locals
        // must be effectively final.
        Intent[] relaunch = new Intent[1];
        // With a null activity, waitFor skips the layout step; it polls up to 100 times, 100 ms
        // apart.
        HomeDevice.waitFor(null, () -> (relaunch[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Launcher.ACTION_APPLY, relaunch[0].getAction());
        assertEquals(Launcher.class.getName(), relaunch[0].getComponent().getClassName());
        // notes is the ShortcutInfo read before the apply, so the new bitmap is set on the
        // existing model object.
        assertNotSame(before, notes.iconBitmap);

        // The relaunch intent goes to the running activity; no second activity is built.
        home.newIntent(relaunch[0]);
        HomeDevice.layout(launcher);
        assertNotSame(before, shown(launcher));
    }

    /** The icon shown for Notes, the last item of the first page. */
    private static Bitmap shown(Launcher launcher) {
        ViewGroup items = ((CellLayout) launcher.getWorkspace().getChildAt(0)).getShortcutsAndWidgets();
        // The last child must still read Notes after the relabel, so the home icon keeps its first
        // label while the drawer shows the new one.
        TextView icon = (TextView) items.getChildAt(items.getChildCount() - 1);
        assertEquals("Notes", icon.getText().toString());
        // Compound drawables come in left, top, right, bottom order, so index 1 is the icon above
        // the label.
        return ((BitmapDrawable) icon.getCompoundDrawables()[1]).getBitmap();
    }
}
