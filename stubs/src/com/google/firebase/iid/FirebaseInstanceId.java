/*
 * Stand-in for Firebase Instance ID (not served on Maven). The token is made on this device (a
 * random id, kept in the app's preferences) instead of by Google's servers. While the app has no
 * token yet, it sends the token-refresh event to the app's FirebaseInstanceIdService, as Firebase
 * does on a new install; the service's getToken() then makes it.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    static final String INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String TOKEN = "token";
    private static FirebaseInstanceId instance;
    private final SharedPreferences store;

    private FirebaseInstanceId(Context context) {
        store = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        if (!store.contains(TOKEN)) {
            try {
                context.startService(new Intent(INSTANCE_ID_EVENT).setPackage(context.getPackageName()));
            } catch (IllegalStateException e) {
                // Started in the background, where Android refuses to start services: the event
                // is sent again at the next start, since there is still no token.
            }
        }
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public synchronized String getToken() {
        String token = store.getString(TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString(TOKEN, token).apply();
        }
        return token;
    }
}
