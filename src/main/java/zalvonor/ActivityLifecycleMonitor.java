/*
 * Forwards Android activity lifecycle events from the Application to listeners that override only
 * the events they care about. The constructor takes the Application from the given Context and
 * creates a LifecycleRegistrar only on API 14 or later; below that, register returns false and
 * unregister does nothing. Each register call wraps the listener in a fresh
 * ActivityLifecycleCallbacks, hands it to the Application and records it, so unregister can later
 * detach every recorded callback.
 */
package zalvonor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class ActivityLifecycleMonitor {

    private final Application application;
    private LifecycleRegistrar registrar;

    public ActivityLifecycleMonitor(
            Context context
    ) {
        // Only the application context is stored, so a passed-in Activity is not retained by this
        // monitor; the cast assumes getApplicationContext yields an Application.
        application = (Application) context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            registrar = new LifecycleRegistrar(application);
        }
    }

    public boolean register(
            ActivityLifecycleListener listener
    ) {
        // Short-circuits to false when no registrar was made, so callers on old platforms get
        // false instead of a null dereference.
        return registrar != null &&
                registrar.register(listener);
    }

    public void unregister() {
        if (registrar != null) {
            // The registrar's private methods are reachable here because a nested class's private
            // members are visible to its enclosing class.
            registrar.unregisterAll();
        }
    }

    static class LifecycleRegistrar {
        private final Application application;
        /**
         * Holds the wrapper callbacks, not the listeners; each wrapper is a distinct anonymous
         * instance, so registering one listener twice stores two callbacks and delivers every
         * event to it twice.
         */
        private final Set<Application.ActivityLifecycleCallbacks> callbacks = new HashSet<>();

        LifecycleRegistrar(Application application) {
            this.application = application;
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private void unregisterAll() {
            for (Application.ActivityLifecycleCallbacks callback : callbacks) {
                application.unregisterActivityLifecycleCallbacks(callback);
            }
        }

        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        private boolean register(
                final ActivityLifecycleListener listener
        ) {
            // Without an Application nothing is registered and the caller gets false.
            if (application != null) {
                Application.ActivityLifecycleCallbacks callback = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(
                            Activity activity,
                            Bundle bundle) {
                        listener.onActivityCreated(activity, bundle);
                    }

                    @Override
                    public void onActivityStarted(
                            Activity activity) {
                        listener.onActivityStarted(activity);
                    }

                    @Override
                    public void onActivityResumed(
                            Activity activity) {
                        listener.onActivityResumed(activity);
                    }

                    @Override
                    public void onActivityPaused(
                            Activity activity) {
                        listener.onActivityPaused(activity);
                    }

                    @Override
                    public void onActivityStopped(
                            Activity activity) {
                        listener.onActivityStopped(activity);
                    }

                    @Override
                    public void onActivitySaveInstanceState(
                            Activity activity,
                            Bundle bundle) {
                        listener.onActivitySaveInstanceState(activity, bundle);
                    }

                    @Override
                    public void onActivityDestroyed(
                            Activity activity) {
                        listener.onActivityDestroyed(activity);
                    }
                };
                // From here the Application sends each activity's lifecycle events to the wrapper,
                // which passes them unchanged to the listener.
                application.registerActivityLifecycleCallbacks(callback);
                callbacks.add(callback);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Every method has an empty body, so a subclass overrides just the events it needs and the
     * rest are ignored.
     */
    public static abstract class ActivityLifecycleListener {
        public void onActivityCreated(
                Activity activity,
                Bundle bundle) {
        }

        public void onActivityStarted(
                Activity activity) {
        }

        public void onActivityResumed(
                Activity activity) {
        }

        public void onActivityPaused(
                Activity activity) {
        }

        public void onActivityStopped(
                Activity activity) {
        }

        public void onActivitySaveInstanceState(
                Activity activity,
                Bundle bundle) {
        }

        public void onActivityDestroyed(
                Activity activity) {
        }
    }
}
