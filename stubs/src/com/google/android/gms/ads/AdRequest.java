/*
 * Stand-in for Google Mobile Ads' AdRequest (the SDK is not served on Maven): a request for an ad,
 * with nothing to target.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
