package zalvonor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.we.settings.activities.MockHomeActivity;

/**
 * Whether this launcher is the default home app, and clearing another app's hold on home so that
 * the system asks the user again.
 */
public class DefaultAppManager {
    private static DefaultAppManager sManager;

    /**
     * Made once at application start; every check takes the caller's context.
     */
    public static void initialization(Context context) {
        sManager = new DefaultAppManager();
    }

    public static DefaultAppManager getManager() {
        return sManager;
    }

    private static Intent homeIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return intent;
    }

    private static boolean resolvesToUs(Context context, int flags) {
        ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent(), flags);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * True when the home button opens this launcher without asking.
     */
    public boolean isDefault(Context context) {
        return resolvesToUs(context, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * True when the system's own pick for home (its remembered choice, or the only home app) is
     * this launcher.
     */
    public boolean isLastChosen(Context context) {
        return resolvesToUs(context, 0);
    }

    /**
     * A new home app appearing makes the system drop the remembered default home: MockHomeActivity
     * (a home activity that closes at once, disabled in the manifest) is enabled and disabled
     * again for that.
     */
    public void removeDefaultHome(Context context) {
        PackageManager pm = context.getPackageManager();
        ComponentName mockHome = new ComponentName(context, MockHomeActivity.class);
        pm.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
