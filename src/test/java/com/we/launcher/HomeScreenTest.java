/*
 * Installs three apps, starts the home screen and checks where their icons land: the first page
 * starts with the clock-weather widget and holds Mail and Notes, and the hotseat's first text item
 * is Phone. It then goes through every entry of a WidgetAdapter built on the launcher and asserts
 * that the intent of each ShortcutInfo entry resolves to an activity through Robolectric's package
 * manager.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.we.weather.widgets.WidgetClockLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import zalvonor.ShortcutInfo;
import zalvonor.WidgetAdapter;

/**
 * The installed apps on the pages (under the clock-weather widget) and the hotseat,
 * and the built-in entries resolving to real activities.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void appsOnPagesAndHotseat() throws Exception {
        // Phone is the only app given an extra filter, ACTION_DIAL, to which install adds
        // CATEGORY_DEFAULT; the hotseat check below expects it first.
        HomeDevice.install("com.example.dialer", "Phone", new IntentFilter(Intent.ACTION_DIAL));
        HomeDevice.install("com.example.mail", "Mail");
        HomeDevice.install("com.example.notes", "Notes");
        Launcher launcher = HomeDevice.startHome().get();

        ViewGroup page = ((CellLayout) launcher.getWorkspace().getChildAt(0)).getShortcutsAndWidgets();
        assertTrue(page.getChildAt(0) instanceof WidgetClockLayout);
        assertTrue(titles(page).contains("Mail") && titles(page).contains("Notes"));
        // get(0) throws if the hotseat holds no TextView, so an empty hotseat fails here and not
        // at the assertion.
        assertEquals("Phone", titles(launcher.getHotseat().getLayout().getShortcutsAndWidgets()).get(0));

        // Themes, wallpaper, lucky, all apps and SIM settings open activities of the app.
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        WidgetAdapter entries = new WidgetAdapter(launcher);
        for (int i = 0; i < entries.getCount(); i++) {
            if (entries.getItem(i) instanceof ShortcutInfo) {
                Intent intent = ((ShortcutInfo) entries.getItem(i)).intent;
                // The class name is the failure message and names the entry whose intent found no
                // activity; entries that are not ShortcutInfo are skipped.
                assertNotNull(intent.getComponent().getClassName(), pm.resolveActivity(intent, 0));
            }
        }
    }

    /**
     * Collects the texts of the group's direct TextView children in child order; it leaves out
     * other views and does not search nested groups.
     */
    private static ArrayList<String> titles(ViewGroup group) {
        ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                titles.add(((TextView) group.getChildAt(i)).getText().toString());
            }
        }
        return titles;
    }
}
