package zalvonor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.talrolor.apps.launcher.R;
import com.we.base.info.DeviceInfo;

/**
 * Opens the user's mail app on a feedback mail to the given address, with the app's name and
 * version in the subject and the device in the body.
 */
public class FeedbackHelper {

    public static void feedback(Activity activity, String email) {
        String subject = activity.getString(R.string.app_name) + " " + DeviceInfo.getInstance().versionName;
        String body = "\n\n--\n" + DeviceInfo.BRAND + " " + DeviceInfo.MODEL + ", Android " + Build.VERSION.RELEASE;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }
}
