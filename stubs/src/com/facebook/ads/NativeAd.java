/*
 * Stand-in for Audience Network's NativeAd (the SDK is not served on Maven): loading delivers the
 * one plain ad (stubs.ads.PlainAd: title, text, call to action, placeholder image).
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

import stubs.ads.PlainAd;

public class NativeAd implements Ad {
    private final Context context;
    boolean loaded;

    public enum MediaCacheFlag {
        e
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    public NativeAd(Context context, String placementId) {
        this.context = context;
    }

    public void loadAd(MediaCacheFlag mediaCacheFlag) {
        PlainAd.deliver(() -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public Image getAdIcon() {
        return new Image(PlainAd.imageUrl(context));
    }

    public Image getAdCoverImage() {
        return new Image(PlainAd.imageUrl(context));
    }

    public String getAdTitle() {
        return PlainAd.TITLE;
    }

    public String getAdBody() {
        return PlainAd.TEXT;
    }

    public String getAdCallToAction() {
        return PlainAd.CALL_TO_ACTION;
    }

    /**
     * The plain ad has no advertiser page for a click to open, so the views are left as they are.
     */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }
}
