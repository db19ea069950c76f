/*
 * Builds a single DeviceInfo from the application context when initialize is called and keeps it
 * in a static field for getInstance. The constructor reads the full display size, buckets the
 * density into a screen type, asks the platform resources whether a navigation bar is shown and
 * how tall it is, takes the launcher icon density and reads the app's version name. getInstance
 * returns null until initialize has run.
 */
package com.we.base.info;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Facts about the device and the app read once at start (App.onCreate calls initialize): the full
 * screen size in pixels, the screen type asked of the stores, the navigation bar, the density to
 * load launcher icons at, and the app's version name.
 */
public class DeviceInfo {
    /**
     * The maker, as in "samsung" or "HUAWEI".
     */
    public static final String DEVICE = Build.MANUFACTURER;
    public static final String BRAND = Build.BRAND;
    public static final String MODEL = Build.MODEL;

    private static DeviceInfo sInstance;

    public boolean hasNavigationBar;
    public int navigationBarHeight;
    public int iconDpi;
    public String versionName;
    private int mWidthScreen;
    private int mHeightScreen;
    private int mScreenType;

    public static void initialize(Context context) {
        // The constructor reads everything it needs at once and stores no context.
        sInstance = new DeviceInfo(context.getApplicationContext());
    }

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    private DeviceInfo(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // getRealMetrics covers the whole display, system bars included, not just the app's
            // area.
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            // Fallback: the resource metrics, which give the app's area rather than the full
            // screen.
            metrics.setTo(resources.getDisplayMetrics());
        }
        mWidthScreen = metrics.widthPixels;
        mHeightScreen = metrics.heightPixels;

        // 1 up to hdpi, 2 for xhdpi, 3 above.
        int dpi = resources.getDisplayMetrics().densityDpi;
        // Example: 240 dpi gives 1, 320 dpi gives 2, 480 dpi gives 3.
        if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            mScreenType = 1;
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            mScreenType = 2;
        } else {
            mScreenType = 3;
        }

        // The platform flag is looked up by name in the "android" package; an id of 0 means the
        // resource does not exist.
        int showId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (showId > 0) {
            hasNavigationBar = resources.getBoolean(showId);
        } else {
            // Without the flag, a device with no hardware menu key is taken to show an on-screen
            // bar.
            hasNavigationBar = !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
        int heightId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // The height stays 0 when there is no bar or the platform dimension is missing.
        navigationBarHeight = hasNavigationBar && heightId > 0 ? resources.getDimensionPixelSize(heightId) : 0;

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The density launchers are meant to load large icons at; the screen dpi is the fallback
        // when no ActivityManager is available.
        iconDpi = activityManager != null ? activityManager.getLauncherLargeIconDensity() : dpi;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure versionName stays null.
            e.printStackTrace();
        }
    }

    public int getWidthScreen() {
        return mWidthScreen;
    }

    public int getHeightScreen() {
        return mHeightScreen;
    }

    public int getScrenType() {
        return mScreenType;
    }
}
