/*
 * Stand-in for Firebase Instance ID's FirebaseInstanceIdService (not served on Maven): the
 * service that hears of a new token. Each start (the com.google.firebase.INSTANCE_ID_EVENT that
 * FirebaseInstanceId sends) calls onTokenRefresh once.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
