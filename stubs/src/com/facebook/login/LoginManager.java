/*
 * Stand-in for Facebook Login's LoginManager (the SDK is not served on Maven). Sign-in gives a
 * plain local account: this device's own account id (made once, kept in the app's preferences)
 * with the token "local.<account id>", valid for 60 days. As with Facebook, the result comes after
 * the calling handler returns: the token becomes the current one (AccessTokenTrackers hear of it),
 * then the registered callback gets it in onSuccess. Log-out clears the current token.
 */
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class LoginManager {
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;
    private static LoginManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        logIn(fragment.getActivity());
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Context context) {
        SharedPreferences store = context.getSharedPreferences("facebook_login", Context.MODE_PRIVATE);
        String userId = store.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            store.edit().putString("user_id", userId).apply();
        }
        final AccessToken token = new AccessToken("local." + userId,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        handler.post(new Runnable() {
            @Override
            public void run() {
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
