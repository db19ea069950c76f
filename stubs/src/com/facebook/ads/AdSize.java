/*
 * Stand-in for Audience Network's AdSize (the SDK is not served on Maven): a banner's height.
 * c is the 50dp banner, the name the code uses.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize c = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
