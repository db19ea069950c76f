package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talrolor.App;
import com.talrolor.launcher.services.KeepAliveService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import zalvonor.ConfigController;
import zalvonor.ConfigTest;
import zalvonor.NotificationContract;

/**
 * BootReceiver, KeepAliveService, UserInitializeReceiver and TrackingReceiver do
 * their work when their intents arrive.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @BeforeClass
    public static void server() throws Exception {
        stubs.server.ReplacementServer.shared();
    }

    @Test
    public void intentsArrive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // After boot, while another app is the home screen: the reminder of type 10.
        IntentFilter otherHome = new IntentFilter(Intent.ACTION_MAIN);
        otherHome.addCategory(Intent.CATEGORY_HOME);
        otherHome.setPriority(100);
        HomeDevice.install("com.example.home", "Other home", otherHome);
        // Its text comes with the config download.
        ConfigController.getInstance().request(true);
        ConfigTest.waitFor(() -> app.getContentResolver().query(NotificationContract.SystemNotification.CONTENT_URI,
                null, "type=10", null, null).getCount() == 1);
        // The reminder's icon is a picture on the server.
        ContentValues icon = new ContentValues();
        icon.put("icon", "http://img.news.example/thumbs/f402.png");
        app.getContentResolver().update(NotificationContract.SystemNotification.CONTENT_URI, icon, "type=10", null);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ConfigTest.waitFor(() -> shadowOf(notifications).getNotification(10) != null);
        Notification posted = shadowOf(notifications).getNotification(10);
        assertEquals("Đặt launcher làm màn hình chính", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The server's picture (320 x 240), not the app icon (24 x 24) that stands in when it fails.
        assertTrue(posted.getLargeIcon().loadDrawable(app).getIntrinsicWidth() > 24);

        // The install referrer's source is kept.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_source=google-play&utm_medium=organic"));
        ShadowLooper.idleMainLooper();
        assertEquals("google-play", App.getPreferences().getString(TrackingReceiver.K_UTM_SOURCE).get());

        // The keep-alive service runs in the foreground.
        KeepAliveService service = Robolectric.buildService(KeepAliveService.class).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // A new user: the receiver takes the broadcast (it has nothing more to do).
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_USER_INITIALIZE)).size() > 0);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_INITIALIZE));
        ShadowLooper.idleMainLooper();
    }
}
