/*
 * Debug log helpers that write only while ENABLE_DEBUG is true. d, e, i and w all write at warning
 * level through Log.w, wtf uses Log.wtf, and e(Exception) prints the stack trace.
 */
package zalvonor;

import android.util.Log;

public class Logger2 {
    public static final boolean ENABLE_DEBUG = true;
    /**
     * Both flags are compile-time false, since each ANDs in a false literal.
     */
    public static final boolean DEBUG_NOTIFICATION = ENABLE_DEBUG && false;
    public static final boolean DEBUG_TUTORIAL = ENABLE_DEBUG && false;

    public static void d(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void e(Exception ex) {
        if (ENABLE_DEBUG) {
            ex.printStackTrace();
        }
    }

    public static void w(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void wtf(String tag, String msg) {
        if (ENABLE_DEBUG) {
            Log.wtf(tag, msg);
        }
    }
}
