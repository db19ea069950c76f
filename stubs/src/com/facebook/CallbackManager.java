/*
 * Stand-in for the Facebook SDK's CallbackManager (the SDK is not served on Maven). The sign-in
 * stand-in opens no Facebook login screen, so no activity result is ever Facebook's: LoginManager
 * hands its result straight to the registered callback, and onActivityResult
 * reports that it handled nothing.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
