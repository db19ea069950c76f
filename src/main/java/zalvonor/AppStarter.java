package zalvonor;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.talrolor.launcher.services.KeepAliveService;

/**
 * Starts the app's long-running parts when the application starts: the KeepAliveService, which
 * puts itself in the foreground.
 */
public class AppStarter {

    public static void start(Context context) {
        ContextCompat.startForegroundService(context, new Intent(context, KeepAliveService.class));
    }
}
