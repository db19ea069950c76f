package com.we.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.ListAdapter;

import com.we.settings.activities.MockHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home-app prompt lists the home apps of the phone and, while another app is
 * the default, clears that default so Home asks again (DefaultAppManager, MockHomeActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ResolverTest {

    @Test
    public void listsHomeAppsAndClearsTheOtherDefault() {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.example.home";
        other.activityInfo.name = "com.example.home.Home";
        other.activityInfo.applicationInfo = new ApplicationInfo();
        other.activityInfo.applicationInfo.packageName = "com.example.home";
        other.nonLocalizedLabel = "Other home";
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo mine = app.getPackageManager().resolveActivity(home, 0);
        other.priority = mine.priority;
        other.isDefault = mine.isDefault;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(home, other);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(home).addCategory(Intent.CATEGORY_DEFAULT), other);
        installSystemChooser(app);
        ComponentName mockHome = new ComponentName(app, MockHomeActivity.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                app.getPackageManager().getComponentEnabledSetting(mockHome));

        ResolverActivity prompt = Robolectric.buildActivity(ResolverActivity.class,
                new Intent(app, ResolverActivity.class)).setup().get();

        // Android 15's chooser layouts hold no list of their own: the rows go to the alert's list.
        ListAdapter homeApps = prompt.mAlertParams.mAdapter;
        assertEquals(2, homeApps.getCount());
        // The mock home was switched on and off again, which drops the remembered default.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(mockHome));
        assertTrue(!prompt.isFinishing());
    }

    /** The system's own chooser, whose resources (layouts, texts) the prompt builds on. */
    static void installSystemChooser(Application app) {
        PackageInfo system = new PackageInfo();
        system.packageName = "android";
        system.applicationInfo = new ApplicationInfo();
        system.applicationInfo.packageName = "android";
        shadowOf(app.getPackageManager()).installPackage(system);
        ActivityInfo chooser = new ActivityInfo();
        chooser.packageName = "android";
        chooser.name = "com.android.internal.app.ResolverActivity";
        chooser.applicationInfo = system.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(chooser);
    }
}
