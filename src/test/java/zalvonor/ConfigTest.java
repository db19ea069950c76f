package zalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.talrolor.App;
import com.we.launcher.HomeDevice;
import com.we.launcher.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubs.server.ReplacementServer;

/**
 * The app's config is fetched from the config server (ConfigController) and
 * applied (AppConfig): the key config, badges, meta, the tips, the store notifications, and the
 * upgrade notice once the server names a newer version than the installed 1.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    @BeforeClass
    public static void server() throws Exception {
        ReplacementServer.shared();
    }

    private static int count(Application app, android.net.Uri uri, String where, String... args) {
        Cursor cursor = app.getContentResolver().query(uri, null, where, args, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /** The title of the row _id of the table, as the config server gave it. */
    private static String title(Application app, android.net.Uri uri, int id) {
        Cursor cursor = app.getContentResolver().query(uri, new String[]{"title"}, "_id=" + id, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void configIsFetchedAndApplied() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The home screen's start fetches the config.
        ActivityController<Launcher> home = HomeDevice.startHome();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The key config the server names for this address, in place of the bundled one.
                String keyConfig = App.getPreferences().getString(AppConfig.KEY_CONFIG).get();
                return keyConfig != null && keyConfig.startsWith("key_config_")
                        // The JSON config's and the notifications' file names each under their own key.
                        && App.getPreferences().getString(AppConfig.JSON_CONFIG).get().startsWith("json_config_")
                        && App.getPreferences().getString("notification").get().startsWith("notification_")
                        && count(app, NotificationContract.SystemNotification.CONTENT_URI, null) == 3
                        // Meta rows are kept per package: the first of the two entries.
                        && count(app, LauncherContract.MetaTable.CONTENT_URI, null) == 1
                        && count(app, LauncherContract.BadgeTable.CONTENT_URI, null) == 1
                        && shadowOf(manager).getNotification(103) != null
                        && count(app, NotificationContract.StoreNotification.CONTENT_URI, "status=1 AND _id=103") == 1;
            }
        });
        assertEquals(360, (int) App.getPreferences().getInteger(AppConfig.CONFIG_DELAY_INTERVAL_REQUEST_MINUTE).get());
        // Each key is read from its own property.
        assertEquals(20, (int) App.getPreferences().getInteger(AppConfig.NEWS_LIMIT_ITEM_PER_REQUEST).get());
        assertEquals(1, count(app, LauncherContract.BadgeTable.CONTENT_URI, "className=? AND _count=1",
                "com.talrolor.games.luckyspin.activities.LuckyActivity"));
        // The newest store notification (103, news) was posted and marked shown.
        assertEquals(title(app, NotificationContract.StoreNotification.CONTENT_URI, 103),
                String.valueOf(shadowOf(manager).getNotification(103).extras.getCharSequence(Notification.EXTRA_TITLE)));

        // Once the interval (360 minutes) has passed, the home screen coming back fetches again: it
        // finds the upgrade tip stored and tells of version 2.
        waitFor(() -> Math.abs(App.getPreferences().getLong(ConfigController.CONFIG_LAST_TIME).get() - System.currentTimeMillis()) < 60_000);
        App.getPreferences().getLong(ConfigController.CONFIG_LAST_TIME).set(System.currentTimeMillis() - 361 * 60_000L);
        home.pause().resume();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(manager).getNotification(8) != null;
            }
        });
        Notification upgrade = shadowOf(manager).getNotification(8);
        assertEquals(title(app, NotificationContract.SystemNotification.CONTENT_URI, 8),
                String.valueOf(upgrade.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertNotNull(upgrade.contentIntent);

        // Later runs post the older store notifications; the wallpaper one (101) opens its wallpaper.
        waitFor(() -> {
            NotificationHelper.getInstance().notification();
            return shadowOf(manager).getNotification(101) != null;
        });
        shadowOf(manager).getNotification(101).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("1001", detail.<com.talrolor.stores.wallpaper.models.Wallpaper>getParcelableArrayListExtra("ARG_WALLPAPER").get(0).id);
    }
}
