package zalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.we.booster.BoosterDevice;
import com.we.launcher.BoosterIcon;
import com.we.launcher.Launcher;
import com.we.launcher.LauncherModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The rules under the booster jobs: the memory in use is rounded up, a boost that frees little
 * still reports its floor, and the booster notification waits its delay in minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class BoosterRulesTest {

    @Test
    public void percentFloorsAndNotificationDelay() throws Exception {
        BoosterDevice device = new BoosterDevice();
        Launcher launcher = device.startHome(true);
        notificationWaitsItsDelayInMinutes(device);
        percentRoundsUpAndFreedHasAFloor(device, launcher);
    }

    private void percentRoundsUpAndFreedHasAFloor(BoosterDevice device, Launcher launcher) throws Exception {
        // 44.3% in use shows as 45.
        device.setAvailable(0.557);
        assertEquals(45, MemoryBooster.getPercent(device.app));

        // A clean that frees nothing reports 41 MB.
        AtomicReference<String> freed = new AtomicReference<String>();
        CountDownLatch done = new CountDownLatch(1);
        MemoryBooster.cleanRAM(device.app, free -> {
            freed.set(free);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("41", freed.get());

        // The icon's boost that frees nothing tells 44 to 83 MB and 0%.
        BoosterIcon icon = device.placeBooster(launcher);
        icon.performClick();
        device.waitForKill();
        BoosterDevice.idle(3500);
        Matcher toast = Pattern.compile("Freed (\\d+)MB, 0% of memory").matcher(device.toastText());
        assertTrue(device.toastText(), toast.matches());
        int size = Integer.parseInt(toast.group(1));
        assertTrue(toast.group(1), size >= 44 && size <= 83);
    }

    private void notificationWaitsItsDelayInMinutes(BoosterDevice device) throws Exception {
        device.storeBoosterTip("Memory %s used", "Free memory");
        NotificationManager nm = (NotificationManager) device.app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The first one is posted and its time kept (by the clock the booster reads).
        notifyAndWait();
        assertNotNull(shadowOf(nm).getNotification(MemoryBooster.NOTIFICATION_ID));
        long posted = 0;
        for (int i = 0; i < 100 && posted == 0; i++, Thread.sleep(20)) {
            posted = LauncherPrefs.getInstance().getLong(MemoryBooster.NOTIFICATION_LAST_TIME);
        }

        // One minute since then, short of the two: none.
        nm.cancelAll();
        setLastTime(posted - 60_000L);
        notifyAndWait();
        assertNull(shadowOf(nm).getNotification(MemoryBooster.NOTIFICATION_ID));

        // Two minutes: posted again.
        setLastTime(posted - 2 * 60_000L);
        notifyAndWait();
        assertNotNull(shadowOf(nm).getNotification(MemoryBooster.NOTIFICATION_ID));
    }

    /** Sets the time of the last notification (written in the background) and waits for it. */
    private static void setLastTime(long time) throws InterruptedException {
        LauncherPrefs.setLong(MemoryBooster.NOTIFICATION_LAST_TIME, time);
        for (int i = 0; i < 100 && LauncherPrefs.getInstance().getLong(MemoryBooster.NOTIFICATION_LAST_TIME) != time; i++) {
            Thread.sleep(20);
        }
    }

    /** Asks for the notification and waits until the worker thread has dealt with it. */
    private static void notifyAndWait() throws InterruptedException {
        MemoryBooster.notificationBooster();
        CountDownLatch done = new CountDownLatch(1);
        LauncherModel.runOnWorkerThread(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
