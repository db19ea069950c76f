/*
 * Stand-in for Google Mobile Ads' banner AdView (the SDK is not served on Maven): loading shows the
 * one plain ad (stubs.ads.PlainAd) in the banner and tells the listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import stubs.ads.PlainAd;

public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        setMinimumHeight(Math.round(adSize.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        PlainAd.deliver(() -> {
            removeAllViews();
            addView(PlainAd.view(getContext()));
            if (listener != null) {
                listener.onAdLoaded();
            }
        });
    }
}
