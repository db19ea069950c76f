/*
 * Stand-in part shared by Audience Network's full-screen ads (InterstitialAd, RewardedVideoAd):
 * loading delivers the one plain ad (stubs.ads.PlainAd) to the listener; showing puts it over the
 * screen until dismissed, and each ad tells its own listener of the showing and the dismissal.
 */
package com.facebook.ads;

import android.content.Context;

import stubs.ads.PlainAd;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final Context context;
    private boolean loaded;
    L listener;

    FullScreenAd(Context context) {
        this.context = context;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    abstract void onShown();

    abstract void onDismissed();

    public void loadAd() {
        PlainAd.deliver(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public boolean show() {
        if (!loaded || !PlainAd.show(context, this::onDismissed)) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            onShown();
            listener.onLoggingImpression(this);
        }
        return true;
    }
}
