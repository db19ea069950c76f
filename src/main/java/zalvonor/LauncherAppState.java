package zalvonor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.we.launcher.LauncherModel;

/**
 * The launcher's process-wide state: the application context, the model of apps and home-screen
 * items, the icon cache and the device profile. Created on first use, after
 * setApplicationContext.
 */
public class LauncherAppState {
    private static final String SHARED_PREFERENCES_KEY = "com.talrolor.launcher.prefs";

    private static Context sContext;
    private static LauncherAppState INSTANCE;

    private final LauncherModel mModel;
    private final IconCache mIconCache;
    private DynamicGrid mDynamicGrid;

    public static void setApplicationContext(Context context) {
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
    }

    public static synchronized LauncherAppState getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new LauncherAppState();
        }
        return INSTANCE;
    }

    public static String getSharedPreferencesKey() {
        return SHARED_PREFERENCES_KEY;
    }

    private LauncherAppState() {
        if (sContext == null) {
            throw new IllegalStateException("LauncherAppState used before setApplicationContext");
        }
        mIconCache = new IconCache(sContext);
        mModel = new LauncherModel(this, mIconCache);

        // The model follows installs, updates and removals of apps.
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        sContext.registerReceiver(mModel, filter);
    }

    public Context getContext() {
        return sContext;
    }

    public LauncherModel getModel() {
        return mModel;
    }

    public IconCache getIconCache() {
        return mIconCache;
    }

    public synchronized DynamicGrid getDynamicGrid() {
        if (mDynamicGrid == null) {
            mDynamicGrid = new DynamicGrid(new DeviceProfile(sContext));
        }
        return mDynamicGrid;
    }

    public boolean isScreenLarge() {
        return getDynamicGrid().getDeviceProfile().isLargeScreen;
    }

    /**
     * The application ends: the state made for it goes with it.
     */
    public void onTerminate() {
        sContext.unregisterReceiver(mModel);
        INSTANCE = null;
        sContext = null;
    }

    /**
     * Holds the device profile the home screen is laid out with.
     */
    public static class DynamicGrid {
        private final DeviceProfile mProfile;

        DynamicGrid(DeviceProfile profile) {
            mProfile = profile;
        }

        public DeviceProfile getDeviceProfile() {
            return mProfile;
        }
    }
}
