/*
 * Runs as a sticky service that registers a CallLogObserver on the call log and its descendant
 * URIs, only when the call-log read permission is granted.
 */
package com.we.badge;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;

import zalvonor.CallLogObserver;

/**
 * Keeps the phone app's badge (missed calls) up to date: watches the call log while it runs.
 */
public class BadgeService extends Service {
    private CallLogObserver mCallLogObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        mCallLogObserver = new CallLogObserver(this);
        // Without READ_CALL_LOG the observer is still created but never registered, so no call-log
        // changes reach it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
                == PackageManager.PERMISSION_GRANTED) {
            getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, mCallLogObserver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and the permission check again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mCallLogObserver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only started.
        return null;
    }
}
