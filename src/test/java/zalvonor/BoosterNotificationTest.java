package zalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.booster.BoosterDevice;
import com.we.launcher.BoosterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen posts the booster notification when its delay has passed, and
 * its button opens the boost screen, which boosts.
 */
@RunWith(RobolectricTestRunner.class)
public class BoosterNotificationTest {

    @Test
    public void notificationOpensTheBoost() throws Exception {
        BoosterDevice device = new BoosterDevice();
        device.storeBoosterTip("Memory <b>%s</b> used", "Free memory to speed up your phone.");

        // The home screen posts it as it comes up.
        NotificationManager nm = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);
        device.startHome(true);
        Notification notification = device.waitForNotification(nm, MemoryBooster.NOTIFICATION_ID);
        ViewGroup shown = (ViewGroup) notification.contentView.apply(device.app, new FrameLayout(device.app));
        assertEquals("Memory 60% used", ((TextView) shown.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("Boost", ((TextView) shown.findViewById(R.id.action_tv)).getText().toString());

        // Not again before the delay has passed (its time is kept in the background, after posting).
        for (int i = 0; i < 500 && LauncherPrefs.getLong(MemoryBooster.NOTIFICATION_LAST_TIME, 0) == 0; i++) {
            Thread.sleep(20);
        }
        nm.cancelAll();
        MemoryBooster.notificationBooster();
        Thread.sleep(500);
        assertNull(shadowOf(nm).getNotification(MemoryBooster.NOTIFICATION_ID));

        // The button's broadcast opens the boost screen, which boosts.
        PendingIntent.getBroadcast(device.app, 0, new Intent("com.talrolor.action.CYBER_BOOST"),
                PendingIntent.FLAG_NO_CREATE).send();
        BoosterDevice.idle(100);
        Intent opened = shadowOf(device.app).getNextStartedActivity();
        assertEquals(new ComponentName(device.app, BoosterActivity.class), opened.getComponent());
        BoosterActivity boost = Robolectric.buildActivity(BoosterActivity.class, opened).setup().get();
        device.waitForKill();
        BoosterDevice.idle(4500);
        // The icon sits in the middle of the screen, the figures rising over it.
        View icon = boost.findViewById(R.id.booster);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        assertEquals(boost.findViewById(R.id.booster_root).getWidth() / 2, at[0] + icon.getWidth() / 2, 1);
        assertTrue(device.toastText(), device.toastText().startsWith("Freed "));
        assertTrue(boost.isFinishing());
    }
}
