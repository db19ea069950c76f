/*
 * Stand-in for Audience Network's RewardedVideoAdListener (the SDK is not served on Maven).
 */
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
