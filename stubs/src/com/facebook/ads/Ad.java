/*
 * Stand-in for Audience Network's Ad (the SDK is not served on Maven): what the ad listeners are
 * told about.
 */
package com.facebook.ads;

public interface Ad {
}
