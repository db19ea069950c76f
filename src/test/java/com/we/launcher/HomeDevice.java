package com.we.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talrolor.App;
import com.we.launcher.activities.VirtualLauncher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.Callable;
import zalvonor.WidgetItem;

/**
 * The device of the home screen tests: apps installed through Robolectric's package manager, the
 * home screen started as Android starts it (MAIN/HOME), laid out on a 1080x1920 screen, and
 * touches (drags) sent to it.
 */
public final class HomeDevice {
    private HomeDevice() {
    }

    /** Installs an app with one launcher activity, PKG.Main, that also answers the actions given. */
    public static ComponentName install(String pkg, String label, IntentFilter... filters) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, launcher);
        for (IntentFilter filter : filters) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(component, filter);
        }
        return component;
    }

    /** The intro was gone through on an earlier start, so the home screen opens without it. */
    public static void introDone() {
        App.getPreferences().getBoolean(VirtualLauncher.K_INTRO_DONE).set(true);
    }

    /** The home screen as Android starts it after the intro, laid out. */
    public static ActivityController<Launcher> startHome() {
        introDone();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
        layout(controller.get());
        return controller;
    }

    /** The widget at the start of the first page's fourth row, as the widget list puts it there. */
    public static void placeWidget(Launcher launcher, WidgetItem widget) {
        widget.make();
        widget.container = LauncherSettings.FavoritesContract.CONTAINER_DESKTOP;
        widget.screenId = 0;
        widget.cellX = 0;
        widget.cellY = 3;
        launcher.bindItem(widget);
    }

    public static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** Runs what is due on the main thread, then lays the screen out again. */
    public static void idle(Activity activity) {
        ShadowLooper.idleMainLooper();
        layout(activity);
    }

    /** Lets time pass frame by frame (16 ms), each frame laid out and drawn (scrolls, animations). */
    public static void frames(Activity activity, int millis) {
        View root = activity.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int time = 0; time < millis; time += 16) {
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            layout(activity);
            root.draw(canvas);
        }
    }

    /** Waits (running the main thread) until the condition holds, at most 10 s. */
    public static boolean waitFor(Activity activity, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                if (activity != null) {
                    layout(activity);
                }
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** The view's centre in the drag layer. */
    public static int[] center(Launcher launcher, View view) {
        int[] loc = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(view, loc);
        return new int[]{loc[0] + view.getWidth() / 2, loc[1] + view.getHeight() / 2};
    }

    /**
     * Long-presses the view, then moves the finger to (x, y) of the drag layer and lifts it there.
     */
    public static void drag(Launcher launcher, View view, int x, int y) {
        view.performLongClick();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        layout(launcher);
        touch(launcher, MotionEvent.ACTION_MOVE, x, y);
        idle(launcher);
        touch(launcher, MotionEvent.ACTION_UP, x, y);
        idle(launcher);
    }

    /**
     * Long-presses the view and drops it on the centre of the target, which may show only once
     * the drag has begun (the drop targets).
     */
    public static void drag(Launcher launcher, View view, View target) {
        view.performLongClick();
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        layout(launcher);
        int[] point = center(launcher, target);
        touch(launcher, MotionEvent.ACTION_MOVE, point[0], point[1]);
        idle(launcher);
        touch(launcher, MotionEvent.ACTION_UP, point[0], point[1]);
        idle(launcher);
    }

    static void touch(Launcher launcher, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        launcher.getDragLayer().dispatchTouchEvent(event);
        event.recycle();
    }
}
