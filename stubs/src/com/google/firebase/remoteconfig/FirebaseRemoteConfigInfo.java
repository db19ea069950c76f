/*
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigInfo (not served on Maven): the
 * settings in force.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
