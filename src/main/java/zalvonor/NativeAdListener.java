package zalvonor;

/**
 * Told when the user clicks a native ad that VmaxNativeAd rendered.
 */
public interface NativeAdListener {

	public void onAdClick();
}
