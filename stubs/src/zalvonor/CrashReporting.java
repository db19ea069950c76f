/*
 * Stand-in for Fabric's start-up of crash reporting kits (Fabric and Crashlytics are not served
 * on Maven, and there is no crash server to send to): the first call puts a handler in front of
 * the uncaught-exception handler that writes the crash to the log before the previous handler
 * runs; later calls, and the kits, change nothing.
 */
package zalvonor;

import android.content.Context;
import android.util.Log;

public class CrashReporting {
    private static final String TAG = "CrashReporting";
    private static boolean sStarted;

    public static synchronized void with(Context context, Object... kits) {
        if (sStarted) {
            return;
        }
        sStarted = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e(TAG, "Crash in thread " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
