package zalvonor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

/**
 * Class used to create and manage {@link CustomTabsSession}s.
 */
public class CustomTabsClient {
    private final ICustomTabsService service;
    private final ComponentName componentName;

    /**
     * Wraps a bound service and the component it was bound through; sessions created here report
     * back to that component.
     */
    CustomTabsClient(ICustomTabsService service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }

    /**
     * Helper method to bind to a Custom Tabs Service.
     *
     * @param context              {@link Context} to use while connecting to the service.
     * @param customTabsPackage    Package name of the Service that should be bound to. If empty,
     *                             no package is set on the intent.
     * @param connection           {@link ServiceConnectionCallback} to notify the connection state
     *                             changes.
     * @return                     Whether the service connection was established.
     */
    public static boolean bindCustomTabsService(Context context, String customTabsPackage,
                                                ServiceConnectionCallback connection) {
        Intent intent = new Intent("android.support.customtabs.action.CustomTabsService");
        // A null or empty package leaves the intent implicit, matched only by the action.
        if (!TextUtils.isEmpty(customTabsPackage)) {
            intent.setPackage(customTabsPackage);
        }

        // BIND_AUTO_CREATE starts the service if needed. BIND_WAIVE_PRIORITY keeps the binding
        // from raising the service process's priority. Returns false when no service matches or
        // the bind is refused.
        return context.bindService(intent, connection, Context.BIND_AUTO_CREATE
                | Context.BIND_WAIVE_PRIORITY);
    }

    /**
     * Asks the bound service to warm up.
     *
     * @return Whether the operation was successful.
     */
    public boolean warmup(long flags) {
        boolean result = false;
        try {
            result = service.warmup(flags);
        } catch (RemoteException ignored) {}
        return result;
    }

    /**
     * Creates a new session to a Custom Tabs service. Binds newly created session to
     * {@link AdCallbacks}.
     *
     * @param callbacks        Callbacks to be bound to the current session.
     * @return                 The session that was just created, otherwise null.
     */
    public CustomTabsSession newSession(AdCallbacks callbacks) {
        // The service calls these methods on a binder thread; each one is reposted to the main
        // looper so callbacks run on the UI thread. With null callbacks the session is still
        // created and every event is dropped.
        SessionCallback.Stub wrapper =
                new SessionCallback.Stub() {
                    private Handler handler = new Handler(Looper.getMainLooper());

                    @Override
                    public void onResult(final int navigationEvent, final Bundle extras) {
                        if (callbacks == null) return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callbacks.onResult(navigationEvent, extras);
                            }
                        });
                    }

                    @Override
                    public void onEvent(final String eventType, final Bundle extras) throws RemoteException {
                        if (callbacks == null) return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callbacks.onEvent(eventType, extras);
                            }
                        });
                    }

                    @Override
                    public void onComplete(Bundle extras) throws RemoteException {
                        if (callbacks == null) return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callbacks.onComplete(extras);
                            }
                        });
                    }

                    @Override
                    public void onMessage(final String message, final Bundle extras) throws RemoteException {
                        if (callbacks == null) return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callbacks.onMessage(message, extras);
                            }
                        });
                    }


                    @Override
                    public void onNavigate(final int navigationEvent, final Uri adSourceURL, final boolean linkClick, final Bundle extras) throws RemoteException {
                        if (callbacks == null) return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callbacks.onNavigate(navigationEvent, adSourceURL, linkClick, extras);
                            }
                        });
                    }
                };

        try {
            // The session keeps the wrapper so the service can reach the callbacks. null means the
            // service refused the session or the call failed.
            if (!service.newSession(wrapper)) return null;
        } catch (RemoteException e) {
            return null;
        }
        return new CustomTabsSession(service, wrapper, componentName);
    }
}
