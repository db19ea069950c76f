/*
 * Stand-in for Audience Network's NativeAdsManager (the SDK is not served on Maven): loading
 * makes the requested number of plain native ads (see NativeAd) and tells the listener;
 * nextNativeAd hands them out in turn, or null before they have loaded.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.PlainAd;

public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private final int numAdsRequested;
    private final List<NativeAd> ads = new ArrayList<>();
    private int next;
    private Listener listener;

    public interface Listener {

        void onAdsLoaded();

        void onAdError(AdError error);
    }

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
        this.context = context;
        this.placementId = placementId;
        this.numAdsRequested = numAdsRequested;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        PlainAd.deliver(() -> {
            ads.clear();
            for (int i = 0; i < numAdsRequested; i++) {
                NativeAd ad = new NativeAd(context, placementId);
                ad.loaded = true;
                ads.add(ad);
            }
            if (listener != null) {
                listener.onAdsLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return !ads.isEmpty();
    }

    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) {
            return null;
        }
        return ads.get(next++ % ads.size());
    }
}
