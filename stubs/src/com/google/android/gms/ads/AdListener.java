/*
 * Stand-in for Google Mobile Ads' AdListener (the SDK is not served on Maven): an ad's events,
 * each ignored unless overridden.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
