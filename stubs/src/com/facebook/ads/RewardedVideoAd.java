/*
 * Stand-in for Audience Network's RewardedVideoAd (the SDK is not served on Maven): loading
 * delivers the one plain ad (stubs.ads.PlainAd) to the listener; showing puts it over the screen,
 * and dismissing it counts as having watched the video to the end (completed, then closed).
 * a() is loadAd, b() is show, c() is isAdLoaded.
 */
package com.facebook.ads;

import android.content.Context;

import stubs.ads.PlainAd;

public class RewardedVideoAd implements Ad {
    private final Context context;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(RewardedVideoAdListener listener) {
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

    public boolean c() {
        return isAdLoaded();
    }

    public boolean show() {
        if (!loaded || !PlainAd.show(context, () -> {
            if (listener != null) {
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        })) {
            return false;
        }
        loaded = false;
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
        return true;
    }

    public boolean b() {
        return show();
    }
}
