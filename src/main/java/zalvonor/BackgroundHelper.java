package zalvonor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread, one task at a time in the order given, so writes handed to it
 * land in that order.
 */
public class BackgroundHelper {
    private static BackgroundHelper sHelper;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static synchronized BackgroundHelper getHelper() {
        if (sHelper == null) {
            sHelper = new BackgroundHelper();
        }
        return sHelper;
    }

    public void doBackground(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
