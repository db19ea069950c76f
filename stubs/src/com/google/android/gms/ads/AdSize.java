/*
 * Stand-in for Google Mobile Ads' AdSize (the SDK is not served on Maven): a banner's height.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
