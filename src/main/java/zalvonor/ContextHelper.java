package zalvonor;

import android.content.Context;

/**
 * Holds the application context from the moment its base context is attached, before
 * Application.onCreate runs.
 */
public class ContextHelper {
    private static Context sContext;

    public static void attach(Context context) {
        sContext = context;
    }
}
