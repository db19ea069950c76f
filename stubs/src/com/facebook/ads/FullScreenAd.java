/*
 * Stand-in part shared by Audience Network's full-screen ads (InterstitialAd, RewardedVideoAd):
 * loading delivers the one plain ad (stubs.ads.PlainAd); showing puts it over the screen until
 * dismissed. Each ad tells its own listener through the three hooks.
 */
package com.facebook.ads;

import android.content.Context;

import stubs.ads.PlainAd;

abstract class FullScreenAd implements Ad {
    private final Context context;
    private boolean loaded;

    FullScreenAd(Context context) {
        this.context = context;
    }

    abstract void onLoaded();

    abstract void onShown();

    abstract void onDismissed();

    public void loadAd() {
        PlainAd.deliver(() -> {
            loaded = true;
            onLoaded();
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    void unload() {
        loaded = false;
    }

    public boolean show() {
        if (!loaded || !PlainAd.show(context, this::onDismissed)) {
            return false;
        }
        loaded = false;
        onShown();
        return true;
    }
}
