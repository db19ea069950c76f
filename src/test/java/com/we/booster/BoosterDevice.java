package com.we.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.launcher.BoosterIcon;
import com.we.launcher.HomeDevice;
import com.we.launcher.Launcher;

import org.robolectric.Robolectric;

import zalvonor.WidgetItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zalvonor.BoostProgressDrawable;
import zalvonor.LauncherAppState;
import zalvonor.LauncherPrefs;
import zalvonor.MemoryBooster;
import zalvonor.NotificationContract;

/**
 * The device of the booster tests: two other apps running in the background, 59.5% of the memory
 * in use (shown rounded up as 60%; an exact 60% can read 61% where the host's total meets the
 * app's float arithmetic), and the home screen with the booster widget on its first page.
 */
public class BoosterDevice {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ShadowActivityManager activityManager =
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
    private final double total = MemoryBooster.getTotalMemory();

    public BoosterDevice() {
        installApp("com.example.mail");
        installApp("com.example.notes");
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(new ActivityManager.RunningAppProcessInfo("com.example.mail", 2001, null));
        processes.add(new ActivityManager.RunningAppProcessInfo("com.example.notes", 2002, null));
        activityManager.setProcesses(processes);
        setAvailable(0.405);
        // Animation frames follow the clock that the test moves, so the boost toast can be seen
        // before it hides again; the clock reads a calendar date, as a device's does.
        ShadowChoreographer.setPaused(true);
        SystemClock.setCurrentTimeMillis(1765965600000L);
    }

    private void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.processName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The share of the memory that is free. */
    public void setAvailable(double fraction) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = (long) total;
        info.availMem = (long) (total * fraction);
        activityManager.setMemoryInfo(info);
    }

    public Launcher startHome(boolean tutorialDone) {
        if (tutorialDone) {
            app.getSharedPreferences(LauncherAppState.getSharedPreferencesKey(), Context.MODE_PRIVATE).edit()
                    .putBoolean("BOOSTER_TUTORIAL_DONE", true).commit();
        }
        HomeDevice.introDone();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        idle(0);
        return launcher;
    }

    /** The booster widget on the first page, as the widget list puts it there. */
    public BoosterIcon placeBooster(Launcher launcher) {
        HomeDevice.placeWidget(launcher, new WidgetItem.BoosterWidget());
        BoosterIcon icon = find(launcher.getWorkspace(), BoosterIcon.class);
        View root = launcher.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle(1000);
        return icon;
    }

    /** The memory in use that the icon's ring shows, from 0 to 1. */
    public static float ring(BoosterIcon icon) {
        return ((BoostProgressDrawable) ((ProgressBar) icon.findViewById(R.id.progress)).getIndeterminateDrawable())
                .getProcess();
    }

    /** Moves the clock on frame by frame, so the animations step as on a device. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - t)));
        }
    }

    /** The boost's kill pass runs on the network pool; it ends with the last app it frees. */
    public void waitForKill() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!"com.example.notes".equals(activityManager.getBackgroundPackage()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("com.example.notes", activityManager.getBackgroundPackage());
    }

    /**
     * The booster tip of the launcher's config (type 1), stored as the config stores it, with its
     * delay of 2 (minutes).
     */
    public void storeBoosterTip(String title, String content) {
        ContentValues tip = new ContentValues();
        tip.put("_id", 1);
        tip.put("type", 1);
        tip.put("title", title);
        tip.put("content", content);
        tip.put("icon", "");
        tip.put("background", -14575885);
        tip.put("button", "Boost");
        tip.put("buttonBackground", -1);
        tip.put("action", "");
        app.getContentResolver().insert(NotificationContract.SystemNotification.CONTENT_URI, tip);
        LauncherPrefs.setInt("booter.delay.notification.minute", 2);
    }

    public Notification waitForNotification(NotificationManager nm, int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getNotification(id) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Notification notification = shadowOf(nm).getNotification(id);
        assertNotNull(notification);
        return notification;
    }

    /** The boost's toast on screen (a window of its own). */
    public View toast() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).findViewById(R.id.content_tv) != null) {
                return views.get(i);
            }
        }
        throw new AssertionError("no boost toast on screen");
    }

    public String toastText() {
        return ((TextView) toast().findViewById(R.id.content_tv)).getText().toString();
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
