package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.talrolor.App;
import com.talrolor.launcher.services.KeepAliveService;
import com.we.badge.BadgeService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import zalvonor.IconDatabase;

/** Issue 4, job 1: the app starts and the home screen opens as the HOME activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void appStartsAndHomeOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LauncherApplication);
        // The services it starts, the classification database, the country from the server.
        Set<String> services = new HashSet<String>();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
        }
        assertTrue(services.contains(BadgeService.class.getName()));
        assertTrue(services.contains(KeepAliveService.class.getName()));
        assertNotNull(IconDatabase.getClassifyDatabase());
        assertTrue(HomeDevice.waitFor(null, () -> App.getPreferences().getString("country_code").get().length() > 0));

        HomeDevice.install("com.example.notes", "Notes");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = app.getPackageManager().resolveActivity(home, 0);
        assertEquals(Launcher.class.getName(), info.activityInfo.name);
        Launcher launcher = HomeDevice.startHome().get();
        assertTrue(launcher.getWorkspace().getChildCount() > 0);
    }
}
