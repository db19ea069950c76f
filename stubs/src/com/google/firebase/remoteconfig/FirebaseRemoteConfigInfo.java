/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (not served on Maven): the
 * settings in force. a() is getConfigSettings.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().a();

    public FirebaseRemoteConfigSettings a() {
        return settings;
    }
}
