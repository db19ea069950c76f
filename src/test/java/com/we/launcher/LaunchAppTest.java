/*
 * Taps the Mail icon on the first page and checks three effects: the launcher starts Mail's
 * component, it sends an ACTION_LAUNCH broadcast whose EXTRA_INTENT text names the package, and
 * Mail is at index 0 of the recent items.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zalvonor.LaunchStats;

/** Tapping an icon starts its app; LaunchStats and the recent apps count it. */
@RunWith(RobolectricTestRunner.class)
public class LaunchAppTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void tapStartsApp() throws Exception {
        ComponentName mail = HomeDevice.install("com.example.mail", "Mail");
        HomeDevice.install("com.example.notes", "Notes");
        Launcher launcher = HomeDevice.startHome().get();

        ViewGroup page = ((CellLayout) launcher.getWorkspace().getChildAt(0)).getShortcutsAndWidgets();
        View icon = null;
        // The loop keeps the last match; if none is found, icon stays null and performClick
        // throws.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof TextView && "Mail".contentEquals(((TextView) page.getChildAt(i)).getText())) {
                icon = page.getChildAt(i);
            }
        }
        icon.performClick();

        // The started activity is read from the launcher's shadow, so it is the one the tap
        // started.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(mail, started.getComponent());
        boolean counted = false;
        // Every broadcast sent so far is checked, and |= keeps the flag set once any one of them
        // matches.
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            counted |= LaunchStats.ACTION_LAUNCH.equals(broadcast.getAction())
                    && broadcast.getStringExtra(LaunchStats.EXTRA_INTENT).contains("com.example.mail");
        }
        assertTrue(counted);
        assertEquals(mail, LauncherModel.sRecentItems.get(0).getComponentName());
    }
}
