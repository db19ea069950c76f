package com.dorvero.android.ads.api;

/**
 * Facts about this ad library that go with each ad it serves.
 */
public class VmaxSdk {

	private static final String SDK_VERSION = "1.0";

	/**
	 * The library's version, reported as the partner SDK version of the ads it renders itself.
	 */
	public static String getSdkVersion() {
		return SDK_VERSION;
	}
}
