package zalvonor;

import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Map;

public class VastRequest extends AdBase {
	private VmaxAdView adView;

	public VastRequest(String response, Map<String, String> headers,
			AdBase.DataCallback listener, VmaxAdView adView) {
		this.adView = adView;
		this.listener = listener;
		handleResponse(response, headers);
	}

	/**
	 * True only when the X-VSERV-MARKUP header equals "native".
	 */
	private boolean isNativeMarkup(Map<String, String> headers) {
		return (headers.containsKey("X-VSERV-MARKUP")
				&& !TextUtils.isEmpty(headers.get("X-VSERV-MARKUP"))
				&& headers.get("X-VSERV-MARKUP").equals("native"));
	}

	/**
	 * With the mediation header the payload is always null. Otherwise the response becomes the
	 * payload only when the markup type suits isNativeSpot(). Native markup while isNativeSpot() is false logs a
	 * mismatch or no ad and sets no response data.
	 */
	public void handleResponse(String mResponse, Map<String, String> headers) {
		Log.i("vmax", " invokeParser  VmaxAdController: ");
		if (headers.containsKey("X-VSERV-MEDIATION")) {
			setPayload(null);

			if (!adView.isNativeSpot()) {
				/* check for wrong ux */
				if (isNativeMarkup(headers)) {
					if (mResponse != null && !TextUtils.isEmpty(mResponse)) {
						Log.i("vmax", " Wrong UX Type Configured for this Adspot Id");
					} else {
						Log.i("vmax", " No Ad in inventory");
					}
				} else {
					setResponseData(headers);
				}
			} else {
				if (isNativeMarkup(headers)) {
					setResponseData(headers);
				}
			}
		} else {

			if (!adView.isNativeSpot()) {
				Log.i("vmax", " non native ad");
				/* check for wrong ux */
				if (isNativeMarkup(headers)) {
					if (mResponse != null && !TextUtils.isEmpty(mResponse)) {
						Log.i("vmax", " Wrong UX Type Configured for this Adspot Id");
					} else {
						Log.i("vmax", " No Ad in inventory");
					}
					setPayload(null);
				} else {
					setPayload(mResponse);
					setResponseData(headers);
				}
			} else {
				if (isNativeMarkup(headers)) {
					setPayload(mResponse);
					setResponseData(headers);
				}
			}
		}
	}
}
