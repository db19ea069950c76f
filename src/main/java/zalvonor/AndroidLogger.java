/*
 * Implements Logger over android.util.Log, dropping any message whose priority is below a level
 * fixed at construction, which defaults to Log.INFO. Every level method checks isLoggable before
 * writing, and the two-argument forms delegate with a null throwable.
 */
package zalvonor;

import android.util.Log;

public class AndroidLogger implements Logger {
    private int level;

    /**
     * Expects one of the Log priority constants; Log.VERBOSE lets every level through.
     */
    public AndroidLogger(
            int level
    ) {
        this.level = level;
    }

    public AndroidLogger() {
        level = Log.INFO;
    }

    @Override
    public boolean isLoggable(
            String tag,
            int priority
    ) {
        // The tag is ignored and only the numeric priority is compared: with the default INFO (4),
        // a DEBUG (3) message fails 4 <= 3 and is dropped, while WARN (5) passes.
        return level <= priority;
    }

    @Override
    public void debug(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg, e);
        }
    }

    public void verbose(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, msg, e);
        }
    }

    public void info(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.INFO)) {
            Log.i(tag, msg, e);
        }
    }

    @Override
    public void warn(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg, e);
        }
    }

    @Override
    public void error(String tag, String msg, Throwable e) {
        if (isLoggable(tag, Log.ERROR)) {
            Log.e(tag, msg, e);
        }
    }

    @Override
    public void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    @Override
    public void verbose(String tag, String msg) {
        verbose(tag, msg, null);
    }

    @Override
    public void info(String tag, String msg) {
        info(tag, msg, null);
    }

    @Override
    public void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    @Override
    public void error(String tag, String msg) {
        error(tag, msg, null);
    }

    @Override
    public void println(int priority, String tag, String msg) {
        println(priority, tag, msg, false);
    }

    @Override
    public void println(int priority, String tag, String msg, boolean forceLog) {
        // forceLog skips the level check, so the message is written even when its priority is
        // below the configured level.
        if (forceLog || isLoggable(tag, priority)) {
            Log.println(priority, tag, msg);
        }
    }
}
