/*
 * Stand-in for Audience Network's InterstitialAd (the SDK is not served on Maven): loading
 * delivers the one plain ad (stubs.ads.PlainAd) to the listener; showing puts it over the screen
 * until dismissed. a() is loadAd, d() is show.
 */
package com.facebook.ads;

import android.content.Context;

import stubs.ads.PlainAd;

public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlainAd.deliver(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public void a() {
        loadAd();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded || !PlainAd.show(context, () -> {
            if (listener != null) {
                listener.onInterstitialDismissed(this);
            }
        })) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
        }
        return true;
    }

    public boolean d() {
        return show();
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
