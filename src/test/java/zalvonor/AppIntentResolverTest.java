/*
 * Installs a browser, a messenger, a dialer and a plain app, then starts the home screen. It
 * checks that AppIntentResolver picks each default app by its intent, and that the hotseat holds
 * exactly those three. Only the intent filters given at install tie each app to its role.
 */
package zalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.we.launcher.HomeDevice;
import com.we.launcher.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The default browser, messenger and phone apps that the home screen asks for
 * (they go to the hotseat).
 */
@RunWith(RobolectricTestRunner.class)
public class AppIntentResolverTest {
    /**
     * Runs once for the class, before any test.
     */
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void picksDefaultApps() throws Exception {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        IntentFilter sms = new IntentFilter(Intent.ACTION_SENDTO);
        sms.addDataScheme("smsto");
        ComponentName browser = HomeDevice.install("com.example.browser", "Browser", web);
        ComponentName messenger = HomeDevice.install("com.example.messages", "Messages", sms);
        ComponentName phone = HomeDevice.install("com.example.dialer", "Phone", new IntentFilter(Intent.ACTION_DIAL));
        // Notes has no intent filter, so it matches none of the three intents and must stay out of
        // the hotseat.
        HomeDevice.install("com.example.notes", "Notes");
        Launcher launcher = HomeDevice.startHome().get();

        Context context = RuntimeEnvironment.getApplication();
        assertEquals(phone, AppIntentResolver.getPhoneApplication(context));
        assertEquals(messenger, AppIntentResolver.getMessegerApplication(context));
        // The browser is found by matching an http VIEW intent against the launcher model's list
        // of all apps; the last argument is an empty component list.
        assertEquals(browser, AppIntentResolver.getAppByIntent(context.getPackageManager(),
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
                LauncherAppState.getInstance().getModel().getAllAppsList().data, new ArrayList<ComponentName>()));
        // The hotseat holds them, the other apps are on the pages.
        ArrayList<ComponentName> hotseat = new ArrayList<ComponentName>();
        android.view.ViewGroup icons = launcher.getHotseat().getLayout().getShortcutsAndWidgets();
        for (int i = 0; i < icons.getChildCount(); i++) {
            // Each hotseat child's tag is cast to ShortcutInfo to read its component, so a child
            // with another kind of tag would fail here.
            hotseat.add(((ShortcutInfo) icons.getChildAt(i).getTag()).getComponentName());
        }
        assertTrue(hotseat.contains(phone) && hotseat.contains(messenger) && hotseat.contains(browser));
        // Exactly three, so no other installed app, Notes included, took a hotseat place.
        assertEquals(3, hotseat.size());
    }
}
