/*
 * Opens the launcher settings from the home menu with this launcher as the default home. The test
 * checks the six rows: a "Settings" title, then pay and news, then a "More" title, then rate and
 * about. Tapping about and pay must start their activities, and tapping rate must start a view
 * intent. Last, a second SettingActivity is taken through its whole lifecycle at once and must end
 * destroyed.
 */
package com.we.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.talrolor.apps.launcher.R;
import com.talrolor.apps.settings.AboutActivity;
import com.we.launcher.HomeDevice;
import com.we.launcher.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.ReplacementServer;
import zalvonor.ConfigTest;
import zalvonor.SettingItem;

/**
 * The home screen's menu opens the launcher settings, which list their items in
 * two sections, and an item opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * The shared server is started once for the class, before the home screen asks anything of it.
     */
    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.shared();
    }

    @Test
    public void listsItemsAndOpensThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = HomeDevice.startHome().get();
        // Clears what the home start launched, so the next started activity is the settings one.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(launcher).clickMenuItem(R.id.settings);
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, SettingActivity.class), settings.getComponent());
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        ConfigTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list fills later; six is two section titles plus four items.
                return list.getAdapter() != null && list.getCount() >= 6;
            }
        });
        // Settings (pay, news) and More (rate, about); this launcher is the default home, so no
        // "make it your home screen" row stands above them (DefaultHomeTest has it).
        assertEquals(0, list.getHeaderViewsCount());
        // The positions are offsets from at: the titles sit at 0 and 3 as plain strings, and the
        // items are SettingItem objects.
        int at = 0;
        assertEquals(app.getString(R.string.setting_setting), list.getItemAtPosition(at));
        assertEquals(app.getString(R.string.setting_pay), ((SettingItem) list.getItemAtPosition(at + 1)).title);
        assertEquals(app.getString(R.string.setting_news), ((SettingItem) list.getItemAtPosition(at + 2)).title);
        assertEquals(app.getString(R.string.setting_more), list.getItemAtPosition(at + 3));
        assertEquals(app.getString(R.string.setting_ratting), ((SettingItem) list.getItemAtPosition(at + 4)).title);
        assertEquals(app.getString(R.string.setting_about), ((SettingItem) list.getItemAtPosition(at + 5)).title);

        // Each click is followed by reading the next started activity, so the checks stay in click
        // order.
        list.performItemClick(list, at + 5, at + 5);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(new ComponentName(app, AboutActivity.class), opened.getComponent());
        list.performItemClick(list, at + 1, at + 1);
        assertEquals(new ComponentName(app, PayManagementActivity.class),
                shadowOf(app).getNextStartedActivity().getComponent());
        list.performItemClick(list, at + 4, at + 4);
        Intent rate = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate intent's data must end with id= and this app's package name.
        assertTrue(rate.getDataString().endsWith("id=" + app.getPackageName()));

        // Opened again and left before the list is set up on the main thread: it closes cleanly.
        SettingActivity left = Robolectric.buildActivity(SettingActivity.class, settings)
                .create().start().resume().pause().stop().destroy().get();
        // The activity runs create to destroy with no looper idling, so work it posted for the
        // list has not run when it is destroyed.
        assertTrue(left.isDestroyed());
    }
}
