package zalvonor;

/**
 * A log sink that filters messages by priority (android.util.Log's levels). AndroidLogger writes
 * to the Android log.
 */
public interface Logger {

    boolean isLoggable(String tag, int priority);

    void debug(String tag, String msg);

    void debug(String tag, String msg, Throwable e);

    void verbose(String tag, String msg);

    void info(String tag, String msg);

    void warn(String tag, String msg);

    void warn(String tag, String msg, Throwable e);

    void error(String tag, String msg);

    void error(String tag, String msg, Throwable e);

    void println(int priority, String tag, String msg);

    /**
     * forceLog writes the message whatever the priority.
     */
    void println(int priority, String tag, String msg, boolean forceLog);
}
