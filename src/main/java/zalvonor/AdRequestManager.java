package zalvonor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends the ad library's HTTP calls: the ad request to the delivery server, follow-up downloads
 * (recommended ads, VAST wrappers, pictures) and the tracking calls, which are fired and forgotten.
 */
public class AdRequestManager {

	/** The latest ad request's id: clicks fired from any instance report it. */
	private static String sessionKey;
	private HttpRequester.RequestTask currentRequest;

	public void setSessionKey(String sessionKey) {
		AdRequestManager.sessionKey = sessionKey;
	}

	/**
	 * GETs the delivery URL (or halaApi, when given) with the ad spot and the request's details as
	 * query parameters. The answer's body and headers go to listener on the main thread.
	 */
	public void requestAd(Context context, int adServeType, AdResponse.Listener<String> listener,
			AdResponse.ErrorListener errorListener, String adSpot, String adTag, Map<String, String> adInfo,
			int refreshRate, boolean fromCache, String halaApi, String trackID, String userID, int testMode,
			String keyWords, Map<String, String> cookieMap, String campaignId, boolean userAgent, String requestId) {
		HashMap<String, String> params = new HashMap<String, String>();
		if (adInfo != null) {
			params.putAll(adInfo);
		}
		params.put("zoneid", adSpot);
		params.put("ux", String.valueOf(adServeType));
		params.put("sessionkey", sessionKey);
		params.put("tag", adTag);
		params.put("rr", refreshRate > 0 ? String.valueOf(refreshRate) : null);
		params.put("cache", fromCache ? "1" : "0");
		params.put("trackid", trackID);
		params.put("uid", userID);
		params.put("testmode", testMode > 0 ? String.valueOf(testMode) : null);
		params.put("kw", keyWords);
		params.put("cid", campaignId);
		params.put("reqid", requestId);
		String baseUrl = TextUtils.isEmpty(halaApi) ? VservUrls.deliveryUrl(context) : halaApi;
		String url = VservUrls.buildRequestUrl(baseUrl, params);

		Map<String, String> headers = userAgent ? UserAgentProvider.getRequestHeaders(context) : new HashMap<String, String>();
		if (cookieMap != null && !cookieMap.isEmpty()) {
			StringBuilder cookie = new StringBuilder();
			for (Map.Entry<String, String> entry : cookieMap.entrySet()) {
				if (cookie.length() > 0) {
					cookie.append("; ");
				}
				cookie.append(entry.getKey()).append('=').append(entry.getValue());
			}
			headers.put("Cookie", cookie.toString());
		}
		Log.d("vmax", "Ad request url=" + url);
		currentRequest = new HttpRequester().new RequestTask(HttpRequester.METHOD_GET, url, listener, errorListener,
				headers, 0, context);
		currentRequest.executeRequest();
	}

	public void downloadUrl(String url, AdResponse.Listener<String> listener, AdResponse.ErrorListener errorListener) {
		sendRequest(listener, errorListener, url);
	}

	public void sendRequest(HttpRequester.ResponseListener<String> listener, HttpRequester.ErrorListener errorListener,
			String url) {
		currentRequest = new HttpRequester().new RequestTask(HttpRequester.METHOD_GET, url.trim(), listener,
				errorListener, null, 0, null);
		currentRequest.executeRequest();
	}

	/**
	 * The pending answer is dropped; its listeners are not called.
	 */
	public void cancelAdRequest() {
		if (currentRequest != null) {
			currentRequest.cancelTask(true);
			currentRequest = null;
		}
	}

	public void downloadPicture(HttpRequester.ResponseListener<Bitmap> listener, HttpRequester.ErrorListener errorListener,
			String url) {
		new HttpRequester().new BitmapTask(url, listener, errorListener).process();
	}

	/**
	 * Each tracking URL is requested once; an empty entry is skipped.
	 */
	private void fire(String event, List<String> urls) {
		if (urls == null) {
			return;
		}
		for (String url : urls) {
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
				Log.d("vmax", "Firing " + event + " url=" + url.trim());
				new HttpRequester().new RequestTask(HttpRequester.METHOD_GET, url.trim(), null, null, null, 0, null)
						.executeRequest();
			}
		}
	}

	public void fireVastTrackEvent(List<String> urls) {
		fire("vast event", urls);
	}

	public void fireVastImpression(List<String> urls) {
		fire("vast impression", urls);
	}

	public void fireVastClickTrack(List<String> urls) {
		fire("vast click", urls);
	}

	public void fireVastErrorEvent(List<String> urls) {
		fire("vast error", urls);
	}

	public void fireCompanionTrackEvent(List<String> urls) {
		fire("companion", urls);
	}

	/**
	 * Fires the ad's click trackers. An ad without any reports the click to the ad server's click
	 * URL, with the landing URL as "url".
	 */
	public void fireClickTrackEvent(List<String> clickTrackingUrls, String landingUrl) {
		if (clickTrackingUrls != null && !clickTrackingUrls.isEmpty()) {
			fire("click", clickTrackingUrls);
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("url", landingUrl);
			params.put("sessionkey", sessionKey);
			String url = VservUrls.buildRequestUrl(VservUrls.clickTrackingUrl(), params);
			Log.d("vmax", "Firing click url=" + url);
			new HttpRequester().new RequestTask(HttpRequester.METHOD_GET, url, null, null, null, 0, null).executeRequest();
		}
	}
}
