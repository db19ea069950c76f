/*
 * Keeps a service in the foreground with a minimal ongoing notification built by fadeNotification.
 * On the first onStartCommand the service enters the foreground and starts InnerService.
 * InnerService posts a notification under the same NOTIFICATION_ID in its own foreground state and
 * stops itself at once. When it is destroyed it calls stopForeground(true). Binding hands out one
 * ServiceBinder per service instance, which reaches the service through a weak reference.
 */
package com.talrolor.launcher.services;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.talrolor.apps.launcher.R;

import java.lang.ref.WeakReference;

public class KeepAliveService extends Service {
    private static final int NOTIFICATION_ID = 6969;
    private ServiceBinder binder;
    /**
     * Cleared after the first start, so later onStartCommand calls do not repeat the foreground
     * setup.
     */
    private boolean mInit = true;

    public static class InnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(NOTIFICATION_ID, KeepAliveService.fadeNotification(this));
            stopSelf();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }
    }

    public class ServiceBinder extends Binder {
        private final WeakReference<KeepAliveService> _service;

        ServiceBinder(KeepAliveService service) {
            this._service = new WeakReference<>(service);
        }

        public KeepAliveService getService() {
            // Returns null once the service object has been garbage-collected, so callers must
            // check the result.
            return this._service.get();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (this.mInit) {
            startForegroundCompat();
            this.mInit = false;
        }
        // 1 is START_STICKY, which asks the system to recreate the service after it is killed.
        return 1;
    }

    private void startForegroundCompat() {
        startForeground(NOTIFICATION_ID, fadeNotification(this));
        startService(new Intent(this, InnerService.class));
    }

    private static Notification fadeNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.nothing);
        builder.setCustomContentView(new RemoteViews(context.getPackageName(), R.layout.notification_view));
        builder.setOngoing(true);
        // -2 is the minimum notification priority.
        builder.setPriority(-2);
        builder.setCategory("service");
        return builder.build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (this.binder == null) {
            this.binder = new ServiceBinder(this);
        }
        return this.binder;
    }
}
