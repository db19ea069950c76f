/*
 * Starts the app under Robolectric and checks what the start leaves behind. That is the services
 * launched, the classification database, a country code from the server, and Launcher as the HOME
 * activity with a filled workspace. The test then tears down the launcher and the application and
 * removes an installed app while nothing runs. Home is restarted to check that the app is gone
 * from page 0 and from the stored ShortcutInfo rows. HomeDevice does the installing, starting and
 * waiting.
 */
package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.launcher.services.KeepAliveService;
import com.we.badge.BadgeService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

import zalvonor.IconDatabase;
import zalvonor.ShortcutInfo;

/** The app starts and the home screen opens as the HOME activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Runs once before any test of the class, so the shared server is set up before the
     * application reads the country code.
     */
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
        // Drains every recorded service start. An explicit start is keyed by class name and an
        // implicit one by its action, so both fit in one set.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(started.getComponent() != null ? started.getComponent().getClassName() : started.getAction());
        }
        assertTrue(services.contains(BadgeService.class.getName()));
        assertTrue(services.contains(KeepAliveService.class.getName()));
        assertNotNull(IconDatabase.getClassifyDatabase());
        // The country code may be stored later than the start, so HomeDevice.waitFor polls until
        // it is non-empty.
        assertTrue(HomeDevice.waitFor(null, () -> App.getPreferences().getString("country_code").get().length() > 0));

        // Notes is installed before home starts, so the later removal has an entry to check for.
        ComponentName notes = HomeDevice.install("com.example.notes", "Notes");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = app.getPackageManager().resolveActivity(home, 0);
        assertEquals(Launcher.class.getName(), info.activityInfo.name);
        ActivityController<Launcher> started = HomeDevice.startHome();
        assertTrue(started.get().getWorkspace().getChildCount() > 0);

        // Notes uninstalled while the launcher was not running: the next start drops it.
        started.pause().stop().destroy();
        // The application is ended too, so the removal below happens with neither the activity nor
        // the application running.
        app.onTerminate();
        shadowOf(app.getPackageManager()).removeActivity(notes);
        shadowOf(app.getPackageManager()).removePackage("com.example.notes");
        // Only page 0 is checked for the removed icon.
        ViewGroup items = ((CellLayout) HomeDevice.startHome().get().getWorkspace().getChildAt(0)).getShortcutsAndWidgets();
        for (int i = 0; i < items.getChildCount(); i++) {
            assertFalse(items.getChildAt(i) instanceof TextView && "Notes".contentEquals(((TextView) items.getChildAt(i)).getText()));
        }
        // The stored rows must lose Notes as well, not just the views.
        assertFalse(App.getLiteOrm().query(ShortcutInfo.class).stream().anyMatch(s -> "Notes".contentEquals(s.title)));
    }
}
