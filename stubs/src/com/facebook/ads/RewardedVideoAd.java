/*
 * Stand-in for Audience Network's RewardedVideoAd (the SDK is not served on Maven): the one plain
 * ad of FullScreenAd, told to a RewardedVideoAdListener; dismissing it counts as having watched
 * the video to the end (completed, then closed).
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd<RewardedVideoAdListener> {

    public RewardedVideoAd(Context context, String placementId) {
        super(context);
    }

    @Override
    void onShown() {
    }

    @Override
    void onDismissed() {
        if (listener != null) {
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        }
    }
}
