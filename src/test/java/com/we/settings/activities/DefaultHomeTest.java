/*
 * Checks that the settings lead to the home-app prompt while another app is the default home. The
 * test first makes sure DefaultAppManager sees this launcher as the default. It then registers a
 * second ResolveInfo for the Home intent and checks that the manager no longer does. Finally it
 * opens SettingActivity, waits for its list and taps the header row, which must start
 * ResolverActivity.
 */
package com.we.settings.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.talrolor.apps.launcher.R;
import com.we.intro.ResolverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import zalvonor.ConfigTest;
import zalvonor.DefaultAppManager;

/**
 * While another app is the default home, the settings say so and lead to the
 * home-app prompt; once this launcher is the default they don't.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultHomeTest {

    /** Another home app on the phone, answering Home before this launcher. */
    static void installOtherHome(Application app) {
        // Only the fields set here are filled: the package, the activity, an application info and
        // a label.
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.home";
        other.activityInfo.name = "com.example.home.Home";
        other.activityInfo.applicationInfo = new ApplicationInfo();
        other.activityInfo.applicationInfo.packageName = "com.example.home";
        other.nonLocalizedLabel = "Other home";
        // isDefault marks this entry as the default answer to the Home intent.
        other.isDefault = true;
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // Registers the entry with Robolectric's package manager for ACTION_MAIN with
        // CATEGORY_HOME.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, other);
    }

    @Test
    public void otherDefaultHomeLeadsToThePrompt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // This precondition shows that the later false comes from installOtherHome alone.
        assertTrue(DefaultAppManager.getManager().isDefault(app));
        installOtherHome(app);
        assertFalse(DefaultAppManager.getManager().isDefault(app));

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class,
                new Intent(app, SettingActivity.class)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.listview);
        ConfigTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Seven is the six section and item rows that SettingsScreenTest lists, plus one
                // header row.
                return list.getAdapter() != null && list.getCount() >= 7;
            }
        });
        // The header is the extra row that is absent when this launcher is the default.
        assertEquals(1, list.getHeaderViewsCount());
        // Position 0 is the header. Its view is built through the adapter and clicked directly.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(new ComponentName(app, ResolverActivity.class),
                shadowOf(app).getNextStartedActivity().getComponent());
    }
}
