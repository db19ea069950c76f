/*
 * Stand-in for Audience Network's AdError (the SDK is not served on Maven). The ad stand-ins
 * always deliver their plain ad, so none is ever made by them.
 */
package com.facebook.ads;

public class AdError {
}
