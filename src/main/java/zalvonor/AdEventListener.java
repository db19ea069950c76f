package zalvonor;

import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;

/**
 * Add this listener to VmaxAdView and track the ad events.
 */

public abstract class AdEventListener {
	/**
	 * This event is triggered when the Ad is successfully fetched.
	 * 
	 * @param vmaxAdView
	 *            the VmaxAdView that received the ad.
	 **/

	public abstract void onAdReady(VmaxAdView vmaxAdView);

	/**
	 * This event is triggered when an error occurs for the ad.
	 **/
	public abstract void onAdError(AdError adError);

	/**
	 * This event is triggered when the ad is shown on app screen to user.
	 **/
	public void onAdView(int type){
		// The non-abstract callbacks only log by default. Subclasses must implement onAdReady,
		// onAdError, onAdClose and onAdMediaEnd and may override the rest.
		Log.i("vmax", "developer onAdView");
	}

	/**
	 * This event is triggered when the ad is closed.
	 **/

	public abstract void onAdClose();

	/**
	 * This event is triggered when the user clicks on the ad.
	 **/

	public void onAdClick(){
		Log.i("vmax", "developer onAdClick");
	}
	
	/**
	 * This event is triggered when the Video inside the ad starts playing.
	 **/
	public void onAdMediaStart(){
		Log.i("vmax", "developer onAdMediaStart");
	}
	 
	/**
	 * This event is triggered when the Video inside the ad stops playback.
	 **/
	public abstract void onAdMediaEnd(boolean isInterstitial, long time);

	/**
	 * This event is triggered when the refresh occurs for the ad.
	 **/
	public void onAdRefresh(){
		Log.i("vmax", "developer onAdRefresh");
	}
	/**
	 * This event is triggered when the Video inside the ad is ready to Skip.
	 **/
	public void onAdSkippable(){
		Log.i("vmax", "developer onAdSkippable");
	}

	

	/**
	 * Expand and collapse also only log unless overridden.
	 */
	public void onAdMediaExpand() {
		Log.i("vmax", "developer onAdMediaExpand");
	}
	
	public void onAdMediaCollapse() {
		Log.i("vmax", "developer onAdMediaCollapse");
	}
}
