/*
 * Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served on Maven): loading
 * delivers the one plain ad (stubs.ads.PlainAd) to the listener; showing puts it over the screen
 * until dismissed (opened, then closed).
 */
package com.google.android.gms.ads;

import android.content.Context;

import stubs.ads.PlainAd;

public class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        PlainAd.deliver(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded && PlainAd.show(context, () -> {
            if (listener != null) {
                listener.onAdClosed();
            }
        })) {
            loaded = false;
            if (listener != null) {
                listener.onAdOpened();
            }
        }
    }
}
