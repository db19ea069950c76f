package zalvonor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.talrolor.App;

/**
 * Package checks and the store and Facebook pages the settings screens open.
 */
public class PackageUtils {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return isPackageInstalled(App.getContext(), packageName);
    }

    /**
     * Opens the app's page in the Play Store app, or in the browser when there is no store app.
     */
    public static void goGooglePlay(Activity activity, String packageName) {
        open(activity, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void openGooglePlayDev(Activity activity, String developerId) {
        open(activity, "market://dev?id=" + developerId,
                "https://play.google.com/store/apps/dev?id=" + developerId);
    }

    /**
     * Opens the publisher's Facebook page named by the feedback settings of the app config: in the
     * Facebook app by its id when that app is installed, else in the browser by its name.
     */
    public static void openFacebookPage(Activity activity) {
        String id = App.getPreferences().getString(AppConfig.FEEDBACK_FACEBOOK_ID).get();
        String name = App.getPreferences().getString(AppConfig.FEEDBACK_FACEBOOK_NAME).get();
        String webUrl = "https://www.facebook.com/" + (TextUtils.isEmpty(name) ? id : name);
        if (!TextUtils.isEmpty(id) && isPackageInstalled(activity, FACEBOOK_PACKAGE)) {
            open(activity, "fb://page/" + id, webUrl);
        } else {
            open(activity, webUrl, null);
        }
    }

    private static void open(Activity activity, String url, String fallbackUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            if (fallbackUrl != null) {
                open(activity, fallbackUrl, null);
            }
        }
    }
}
