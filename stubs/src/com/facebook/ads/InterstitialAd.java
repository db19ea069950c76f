/*
 * Stand-in for Audience Network's InterstitialAd (the SDK is not served on Maven): the one plain
 * ad of FullScreenAd, told to an InterstitialAdListener.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(context);
    }

    @Override
    void onShown() {
        listener.onInterstitialDisplayed(this);
    }

    @Override
    void onDismissed() {
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }
}
