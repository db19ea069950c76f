/*
 * Turns an ad server HTTP response into a prepared ad object for one VmaxAdView. requestAd stores
 * the view, context and spot, then creates a fresh AdRequestManager and hands it a response
 * listener and an error listener. The response listener picks a branch from the X-VSERV-MEDIATION
 * and X-VSERV-MARKUP headers and the body, builds currentAd as a VastRequest, WebAdController or
 * VastAdController, reports fill status to the view, and either signals the caller or reports
 * error 1001. requestRecommended reuses the manager left by the last requestAd, so it does nothing
 * until requestAd has run, and transport failures become error 1002.
 */
package zalvonor;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.api.VmaxSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * this class requests ad from AdRequestManager, performs the VAST /
 * Native / Mraid / No Fill logic and prepares the ad for the user.
 */
public class AdRequest {

	/**
	 * Ad built for the latest response; every filled branch replaces it, while no fill and errors
	 * leave it unchanged.
	 */
	public AdBase currentAd;
	public boolean			isMediated;
	public boolean			isNativeAd;
	private VmaxAdView		adView;
	public String			adSpot;
	private AdRequestManager	requester;
	private Context			context;
	/**
	 * These three are assigned only on the two mediation branches, keeping the trimmed body, the
	 * headers and the callback for whatever later handles the mediated ad.
	 */
	public String			 responseMarkup		= null;
	public AdBase.DataCallback		 responseCallback	= null;
	public Map<String,String> responseHeaders	= null;


	/**
	 * Both the view passed in here and the adView field are used below; on the requestAd path they
	 * are the same object, because requestAd sets the field from the same argument before creating
	 * this listener.
	 */
	private AdResponse.Listener<String> createResponseListener(final AdBase.DataCallback callback, final VmaxAdView adView) {
		return new AdResponse.Listener<String>() {
			@Override
			public void onResponse(final String response, final Map<String, String> headers) {
				try {
					// A null body or null headers ends processing silently: no ad is built, no
					// callback fires and no error is reported.
					if (response != null && headers != null) {
						// Sets k on the view from whether the body is empty, before any branch is
						// chosen.
						if(response.isEmpty()) {
							AdRequest.this.adView.k = true;
						} else {
							AdRequest.this.adView.k = false;
						}
						Log.d("vmax", "Response headers for adspot=" + adSpot + " = ");
						if (headers != null) {
							AdUtils.logLongString(headers.toString());
						}
						Log.d("vmax", "Response for adspot=" + adSpot + " ");
						if (response != null) {
							AdUtils.logLongString(response);
						}
						// The universal header is written only when the app holds external storage
						// write permission, whereas the store header below is saved regardless.
						if(context != null){
							if (context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
								handleUniversalHeader(adView.getContext(), headers);
							}
						}
						
						saveStoreHeader(adView.getContext(), headers);
						// Branches are tested in order and the first match wins, so mediation is
						// checked first and every later branch already implies the mediation
						// header is absent. Example: markup native plus the mediation header takes
						// this branch, not the plain native one.
						if (headers.containsKey("X-VSERV-MEDIATION") && isNativeMarkup(headers)) {
							Log.d("vmax_" + adSpot, "Vmax Mediation Native AD.");
							isMediated = true;
							isNativeAd = true;
							responseMarkup = response.trim();
							responseHeaders = headers;
							responseCallback = callback;	
							currentAd = new VastRequest(response.trim(), headers, callback, adView);
							// Mediated ads hand null to the callback instead of the markup; the
							// body stays available through responseMarkup.
							callback.onData(null);
						} else if (headers.containsKey("X-VSERV-MEDIATION")) {
							Log.d("vmax_" + adSpot, "Vmax Mediation AD");
							isMediated = true;
							isNativeAd = false;
							responseMarkup = response.trim();
							responseHeaders = headers;
							responseCallback = callback;
							currentAd = new VastRequest(response.trim(), headers, callback, adView);
							callback.onData(null);
						} else if (isNativeMarkup(headers) && !headers.containsKey("X-VSERV-MEDIATION") && !TextUtils.isEmpty(response)) {
							//native ad : vmax
							Log.i("vmax", "Vmax Native Ad");
							// Each non-mediated filled branch labels the ad partner with the SDK's
							// own name and version when the view has a partner object.
							if (adView != null && adView.getVmaxAdPartner() != null) {
								adView.getVmaxAdPartner().setName("VMAX");
								adView.getVmaxAdPartner().setVersion(VmaxSdk.getSdkVersion());
							}
							// TextUtils.isEmpty above rejects only the empty string, so a
							// whitespace-only body reaches here. For example, a body of three
							// spaces trims to empty and is reported as no fill (1001) without any
							// fill status being sent.
							if (response.trim() != null && !response.trim().equals("")) {
								isNativeAd = true;
								isMediated = false;
								if (AdRequest.this.adView != null) {
									Log.i("vmax", "Vmax Native Ad sending fill status");
									AdRequest.this.adView.onFillStatus(headers, AdRequest.this.adView.FILL_STATUS_AD, true);
								}
								currentAd = new VastRequest(response.trim(), headers, callback, adView);
								callback.onData(response.trim());
							} else {
								AdError nofillError = (AdError) AdError.getErrorMap().get("1001");
								nofillError.setDetail("No Ad in Inventory");
								AdRequest.this.adView.reportAdError(nofillError);
							}
						} else if (isHtmlMarkup(headers) && !headers.containsKey("X-VSERV-MEDIATION") && !TextUtils.isEmpty(response)) {
							// Reached for markup exactly html or xhtml. Unlike the native branch,
							// callback.onData is not called here; the callback is passed to the
							// WebAdController instead.
							Log.i("vmax", "Vmax Mraid or HTML Ad");
							if (adView != null && adView.getVmaxAdPartner() != null) {
								adView.getVmaxAdPartner().setName("VMAX");
								adView.getVmaxAdPartner().setVersion(VmaxSdk.getSdkVersion());
							}
							isMediated = false;
							isNativeAd = false;
							if (AdRequest.this.adView != null) {
								AdRequest.this.adView.onFillStatus(headers, AdRequest.this.adView.FILL_STATUS_AD, true);
							}
							currentAd = new com.dorvero.android.ads.api.WebAdController(response.trim(), headers, callback, adView);
							((com.dorvero.android.ads.api.WebAdController)currentAd).setParserEnabled(true);
						}else if (!headers.containsKey("X-VSERV-MEDIATION") && isVastMarkup(headers) && !TextUtils.isEmpty(response)) {								
							Log.i("vmax", "Vmax Vast Ad");
							if (adView != null && adView.getVmaxAdPartner() != null) {
								adView.getVmaxAdPartner().setName("VMAX");
								adView.getVmaxAdPartner().setVersion(VmaxSdk.getSdkVersion());
							}

							isMediated = false;
							isNativeAd = false;
							// Extraction data is set only when X-VSERV-ALLOW-EXTRACTION equals
							// exactly 1. Any other value, or a missing header, sets null, so data
							// from a previous response is not left on the view.
							if(headers.containsKey("X-VSERV-ALLOW-EXTRACTION")){
								if(headers.get("X-VSERV-ALLOW-EXTRACTION").equals("1")){
									VastData data = new VastData();
									data.setResponse(response);
									// A malformed X-VSERV-BODY is ignored, leaving the VastData
									// with the raw response but no vast URL.
									try {
										if(headers.containsKey("X-VSERV-BODY")){
											String jsonBody = headers.get("X-VSERV-BODY");
											JSONObject body = new JSONObject(jsonBody);
											if(body.has("vast-url")){
												data.setVastUrl(body.optString("vast-url"));
											}
										}										
									} catch (Exception e) {}							
									adView.setVastAD(data);							 
								}	else{
									adView.setVastAD(null);
								}
							}	else{
								adView.setVastAD(null);
							}
							if (AdRequest.this.adView != null) {
								AdRequest.this.adView.onFillStatus(headers, AdRequest.this.adView.FILL_STATUS_AD, true);
							}
							// The controller is registered in the shared cache under adSpot
							// followed by the view hash, e.g. spot abc and hash 42 give key abc42,
							// so a later VAST response for the same spot and view replaces the
							// earlier entry. A new map is created when the cache is still null,
							// and registration happens before initialize runs.
							AdCacheManager cacheManager = AdCacheManager.getInstance();	 			
							HashMap<String, VastAdController> cache;
							if(cacheManager.getCache() == null){
								cache = new HashMap<String,VastAdController>();							
							}
							else{
								cache = cacheManager.getCache();
							}

							currentAd = new VastAdController();
							cache.put(adSpot + adView.getHash(), (VastAdController) currentAd);
							cacheManager.setCache(cache);

							((VastAdController)currentAd).initialize(response, headers, callback, adView);
						} else if (!TextUtils.isEmpty(response)) {								
							Log.i("vmax", "Vmax HTML Ad");
							if (adView != null && adView.getVmaxAdPartner() != null) {
								adView.getVmaxAdPartner().setName("VMAX");
								adView.getVmaxAdPartner().setVersion(VmaxSdk.getSdkVersion());
							}
							isMediated = false;
							isNativeAd = false;
							if (AdRequest.this.adView != null) {
								AdRequest.this.adView.onFillStatus(headers, AdRequest.this.adView.FILL_STATUS_AD, true);
							}

							currentAd = new com.dorvero.android.ads.api.WebAdController(response.trim(), headers, callback, adView);
							((com.dorvero.android.ads.api.WebAdController)currentAd).setParserEnabled(true);
						} else {
							// Reached only for an empty body; fill status NO_AD is sent before the
							// 1001 error, and nothing happens if the view field is null.
							Log.d("vmax_" + adSpot, "No Fill case");
							if (AdRequest.this.adView != null) {
								AdRequest.this.adView.onFillStatus(headers, AdRequest.this.adView.FILL_STATUS_NO_AD, true);
								AdError nofillError = (AdError) AdError.getErrorMap().get("1001");
								nofillError.setDetail("No Ad in Inventory");
								AdRequest.this.adView.reportAdError(nofillError);
							}
						}
					}
				} catch (Exception e) {
					if (AdRequest.this.adView != null) {
						AdError nofillError = (AdError) AdError.getErrorMap().get("1001");
						nofillError.setDetail("No Ad in Inventory");
						AdRequest.this.adView.reportAdError(nofillError);
					}
				}
			}
		};
	}
	/**
	 * The Runnable is invoked directly with run(), so the file write happens synchronously on the
	 * calling thread. An empty header value is written as blank_header.
	 */
	private void handleUniversalHeader(final Context context,final Map<String, String> headers) {
		if(headers.containsKey("X-VSERV-UNIVERSAL")) {
			new Runnable() {
				@Override
				public void run() {
					ExternalStorage.writeConfigFile(context, 
							TextUtils.isEmpty(headers.get("X-VSERV-UNIVERSAL")) ? 
									"blank_header"  : headers.get("X-VSERV-UNIVERSAL"));
				}
			}.run();
		}
	}

	/**
	 * Any non-blank recommended response is treated as a native ad, whatever its headers say; a
	 * blank or null body reports no fill to the adView field.
	 */
	private AdResponse.Listener<String> createRecommendListener(final AdBase.DataCallback callback, final VmaxAdView adView) {
		return new AdResponse.Listener<String>() {
			@Override
			public void onResponse(final String response, final Map<String, String> headers) {
				if (response != null && !response.trim().equals("")) {
					Log.d("vmax", "Recommend AD Response headers = " + headers.toString());
					Log.d("vmax", "Recommend AD Response  = " + response);
					Log.i("vmax", "Vserv Recommended Native Ad");
					isNativeAd = true;
					isMediated = false;
					currentAd = new VastRequest(response.trim(), headers, callback, adView);
					callback.onData(response.trim());
				} else {
					AdError nofillError = (AdError) AdError.getErrorMap().get("1001");
					nofillError.setDetail("No Ad in Inventory");
					AdRequest.this.adView.reportAdError(nofillError);
				}
			}
		};
	}

	/**
	 * Persists the store header in private preferences, saving an empty value as blank_header;
	 * commit writes synchronously. When the header is absent, any earlier stored value stays in
	 * place.
	 */
	private void saveStoreHeader(Context context, Map<String, String> headers) {
		if(headers.containsKey("X-VSERV-STORE")) {
			SharedPreferences preferences = context.getSharedPreferences("vser_app_preference", Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString("X-VSERV-STORE", TextUtils.isEmpty(headers.get("X-VSERV-STORE")) ? "blank_header" : headers.get("X-VSERV-STORE"));
			editor.commit();
		}
	}

	/**
	 * Every transport-level failure is mapped to error 1002, with the error's string form as the
	 * detail, and reported to the adView field.
	 */
	private AdResponse.ErrorListener createErrorListener() {
		return new AdResponse.ErrorListener() {
			@Override
			public void onErrorResponse(final Object error) {
				Log.i("vmax", "adrequester onErrorResponse:" + error);
				if (error != null) Log.d("vmax", "HTTP onErrorResponse = " + error);
				AdError nofillError = (AdError) AdError.getErrorMap().get("1002");//for errors other than no fill
				nofillError.setDetail(error.toString());
				AdRequest.this.adView.reportAdError(nofillError);
			}
		};
	}

	public AdRequest() {}

	/**
	 * Requests an ad for the given ad spot.
	 */
	public void requestAd(final String adSpot, final Context context, final int adServeType, final VmaxAdView adView, final String adTag, final Map<String, String> adInfo,
			final int refreshRate, final boolean fromCache, final String halaApi, final String trackID, final String userID, final AdBase.DataCallback callback, int testMode, String keyWords, String adRequestId,Map<String,String> cookieMap, final String campaignId, boolean userAgent, final String requestId) {
		// The fields are assigned before the listeners are created because the listeners read
		// adSpot, context and the adView field when the response arrives. Each call replaces the
		// manager, so cancel and requestRecommended reach only the most recent one.
		this.adView = adView;
		this.requester = new AdRequestManager();
		this.context = context;
		this.adSpot = adSpot;
		// The session key is set on the new manager before the request is issued.
		this.requester.setSessionKey(adRequestId);
		requester.requestAd(context, adServeType, createResponseListener(callback, adView), createErrorListener(), adSpot, adTag, adInfo, refreshRate, fromCache, halaApi, trackID, userID, testMode, keyWords,cookieMap, campaignId, userAgent, requestId);
	}

	/**
	 * Downloads a recommended ad from the given url.
	 */
	public void requestRecommended(final String locationUrl, final AdBase.DataCallback callback, final VmaxAdView adView) {
		// Null until requestAd has run, in which case the recommended request is silently skipped.
		if(requester != null){
			requester.downloadUrl(locationUrl, createRecommendListener(callback, adView), createErrorListener());
		}	
	}

	/**
	 * Cancels the latest manager's request. A call before requestAd does nothing, and any
	 * exception from cancelling is swallowed.
	 */
	public void cancel() {
		try{
			if (requester != null) {
				requester.cancelAdRequest();
			}
		}catch(Exception e){}
	}

	public AdBase getAd() {
		return currentAd;
	}
	
	public void setAd(AdBase nativeRequest){
		this.currentAd = nativeRequest;
	}

	/**
	 * Markup checks compare the header value case-sensitively; a missing or empty X-VSERV-MARKUP
	 * makes all three return false.
	 */
	private boolean isNativeMarkup(final Map<String, String> headers) {
		return (headers.containsKey("X-VSERV-MARKUP") && (!TextUtils.isEmpty(headers.get("X-VSERV-MARKUP")) && headers.get("X-VSERV-MARKUP").equals("native")));
	}

	public boolean isHtmlMarkup(final Map<String, String> headers) {
		return (headers.containsKey("X-VSERV-MARKUP") && (!TextUtils.isEmpty(headers.get("X-VSERV-MARKUP")) && (headers.get("X-VSERV-MARKUP").equals("html") || headers.get("X-VSERV-MARKUP").equals("xhtml"))));
	}
	public boolean isVastMarkup(final Map<String, String> headers){
		return (headers.containsKey("X-VSERV-MARKUP") && (!TextUtils.isEmpty(headers.get("X-VSERV-MARKUP")) && headers.get("X-VSERV-MARKUP").equals("vast")));		
	}

}
