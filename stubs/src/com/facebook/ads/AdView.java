/*
 * Stand-in for Audience Network's banner AdView (the SDK is not served on Maven): loading shows
 * the one plain ad (stubs.ads.PlainAd) in the banner and tells the listener.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import stubs.ads.PlainAd;

public class AdView extends FrameLayout implements Ad {
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setMinimumHeight(Math.round(adSize.heightDp * context.getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        PlainAd.deliver(() -> {
            removeAllViews();
            addView(PlainAd.view(getContext()));
            if (listener != null) {
                listener.onAdLoaded(this);
                listener.onLoggingImpression(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
