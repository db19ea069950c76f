package com.dorvero.android.ads.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import zalvonor.AdBase;
import zalvonor.AdCacheManager;
import zalvonor.AdError;
import zalvonor.AdErrorListener;
import zalvonor.AdEventListener;
import zalvonor.AdMediationLoader;
import zalvonor.AdRequest;
import zalvonor.AdRequestManager;
import zalvonor.AdWebViewClient;
import zalvonor.ApiHelper;
import zalvonor.DestroyableWebView;
import zalvonor.ImageLoadRequest;
import zalvonor.ImageLoadTask;
import zalvonor.NativeAdRenderer;
import zalvonor.TileCallback;
import zalvonor.VastAdController;
import zalvonor.VastData;
import zalvonor.VastDocument;
import zalvonor.VastInlineVideo;
import zalvonor.VastRequest;
import zalvonor.VmaxNativeAd;
import zalvonor.VservUrls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The view a screen places for one ad spot. loadAd() requests an ad from the ad server through
 * AdRequest; the answer becomes an HTML/MRAID ad (a web view), a VAST video (VastInlineVideo) or a
 * native ad, and the AdEventListener hears onAdReady. showAd() then shows it: a banner inside this view,
 * an interstitial full screen. The ad's controllers report back through the methods named for them
 * (impression, click, progress, end, close) and the MRAID ones (overlay, collapse, dismiss). destroy()
 * releases everything.
 */
public class VmaxAdView extends RelativeLayout {

	public static final int UX_TYPE_BANNER = 1;
	public static final int UX_TYPE_INTERSTITIAL = 2;
	public static final int UX_TYPE_NATIVE = 3;
	public static final int UX_TYPE_AUDIO = 4;

	/**
	 * Fill status of an answer: an ad (FILL_STATUS_AD) or none (FILL_STATUS_NO_AD).
	 */
	public static final int FILL_STATUS_AD = 1;
	public static final int FILL_STATUS_NO_AD = 0;

	/**
	 * True while a native icon ad's landscape (landscapeVideoMaximized) or portrait (portraitVideoMaximized) video is maximized.
	 */
	public static boolean landscapeVideoMaximized = false;
	public static boolean portraitVideoMaximized = false;

	/**
	 * True when the host is a Unity player, which handles orientation itself.
	 */
	public static boolean isUnity = false;

	/**
	 * Click trackers of the current ad, from the X-VSERV-CLICK-TRACKERS header (comma separated).
	 */
	public static List<String> clickTrackingUrls = new ArrayList<String>();

	public enum AdState {
		STATE_AD_NOT_REQUESTED,
		STATE_AD_REQUESTED,
		STATE_AD_READY,
		STATE_AD_STARTED,
		STATE_AD_INTERACTED,
		STATE_AD_END,
		STATE_AD_ERROR
	}

	/**
	 * MRAID view states.
	 */
	public enum ViewState {
		DEFAULT,
		EXPANDED,
		RESIZED
	}

	/**
	 * Which network served the current ad, and that network's SDK version.
	 */
	public static class AdPartner {
		private String name;
		private String version;

		public void setName(String name) {
			this.name = name;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}

	/**
	 * The host activity (or the context the view was made with).
	 */
	public Context activityContext;
	/**
	 * The last answer had an empty body.
	 */
	public boolean k = false;
	/**
	 * Width (1: the screen's) and height (2: wrap content) in dp of native express ads.
	 */
	public int nativeAdWidthDp = 1;
	public int nativeAdHeightDp = 2;
	/**
	 * The companion of the VAST ad is cached (companionCaching) and the video is complete (adComplete).
	 */
	public boolean companionCaching = false;
	public boolean adComplete = false;
	/**
	 * A native ad registered its impression views (nativeImpressionRegistered) and its icon images loaded (nativeImagesLoaded).
	 */
	public boolean nativeImpressionRegistered = false;
	public boolean nativeImagesLoaded = false;
	/**
	 * The click of the current ad was tracked.
	 */
	public boolean clickFired = false;

	private final String adSpotId;
	private final int uxType;
	private final int previousOrientation;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AdPartner adPartner = new AdPartner();
	private AdEventListener adListener;
	private AdState adState = AdState.STATE_AD_NOT_REQUESTED;
	private AdRequest adRequest;
	private DestroyableWebView webView;
	private VastDocument vastDocument;
	private VastInlineVideo inlineVideo;
	private FrameLayout videoContainer;
	private Dialog videoDialog;
	private View companionView;
	private VmaxNativeAd nativeAd;
	private AdMediationLoader mediationLoader;
	private VastData vastData;
	private Map<String, String> responseHeaders;
	private int fillStatus = FILL_STATUS_NO_AD;
	private int timeOut = 20000;
	private boolean impressionReported = false;
	private boolean closeReported = false;
	private boolean adVisible = false;
	private boolean mediaPlaying = false;
	private boolean muted = true;
	private long mediaStartTime = 0;
	private WeakReference<Activity> vastBillboardActivity;
	private WeakReference<Activity> vastAudioActivity;

	public VmaxAdView(Context context, String adSpotId, int uxType) {
		super(context);
		this.activityContext = context;
		this.adSpotId = adSpotId;
		this.uxType = uxType;
		Activity activity = getActivity();
		previousOrientation = activity != null ? activity.getRequestedOrientation()
				: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
	}

	private Activity getActivity() {
		Context context = activityContext instanceof MutableContextWrapper
				? ((MutableContextWrapper) activityContext).getBaseContext() : activityContext;
		return context instanceof Activity ? (Activity) context : null;
	}

	private void runOnMain(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	public void setAdListener(AdEventListener listener) {
		this.adListener = listener;
	}

	public AdState getAdState() {
		return adState;
	}

	public void setAdState(AdState state) {
		this.adState = state;
	}

	public int getUxType() {
		return uxType;
	}

	public String getHash() {
		return Integer.toHexString(System.identityHashCode(this));
	}

	public AdPartner getVmaxAdPartner() {
		return adPartner;
	}

	public void setVastAD(VastData data) {
		this.vastData = data;
	}

	/**
	 * Milliseconds a video may take to get ready.
	 */
	public int getTimeOut() {
		return timeOut;
	}

	public String getPlacementType() {
		return uxType == UX_TYPE_INTERSTITIAL ? "interstitial" : "inline";
	}

	/**
	 * The host activity's requested orientation now.
	 */
	public int getRequestedOrientation() {
		Activity activity = getActivity();
		return activity != null ? activity.getRequestedOrientation() : previousOrientation;
	}

	/**
	 * The host activity's requested orientation before any ad changed it.
	 */
	public int getPreviousOrientation() {
		return previousOrientation;
	}

	/**
	 * An ad may turn the screen only when the host does not fix the orientation itself.
	 */
	public boolean canChangeOrientation() {
		switch (previousOrientation) {
		case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
		case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
		case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
		case ActivityInfo.SCREEN_ORIENTATION_USER:
			return true;
		default:
			return false;
		}
	}

	/**
	 * The ad asks for no orientation: the host's own is restored.
	 */
	public void useDefaultOrientation() {
		Activity activity = getActivity();
		if (activity != null && activity.getRequestedOrientation() != previousOrientation) {
			activity.setRequestedOrientation(previousOrientation);
		}
	}

	/**
	 * The spot shows native ads.
	 */
	public boolean isNativeSpot() {
		return uxType == UX_TYPE_NATIVE;
	}

	/**
	 * The spot plays audio ads, so VAST media files are picked by audio types.
	 */
	public boolean isAudioSpot() {
		return uxType == UX_TYPE_AUDIO;
	}

	// ---------------------------------------------------------------- request

	/**
	 * Requests an ad; a request already running is left to finish.
	 */
	public void loadAd() {
		if (adState == AdState.STATE_AD_REQUESTED) {
			Log.d("vmax", "Ad request already running for " + adSpotId);
			return;
		}
		releaseAd();
		adState = AdState.STATE_AD_REQUESTED;
		k = false;
		clickFired = false;
		impressionReported = false;
		closeReported = false;
		clickTrackingUrls.clear();
		String requestId = UUID.randomUUID().toString();
		Map<String, String> adInfo = new HashMap<String, String>();
		adInfo.put("bundle", getContext().getPackageName());
		adInfo.put("placement", getPlacementType());
		adRequest = new AdRequest();
		adRequest.requestAd(adSpotId, getContext(), uxType, this, null, adInfo, 0, false, null, null, null,
				dataCallback, 0, null, requestId, null, null, true, requestId);
	}

	/**
	 * Records the fill status of the ad server's answer and its headers.
	 */
	public void onFillStatus(Map<String, String> headers, int status, boolean fromServer) {
		fillStatus = status;
		if (fromServer) {
			responseHeaders = headers;
		}
		if (status == FILL_STATUS_AD && headers != null && !TextUtils.isEmpty(headers.get("X-VSERV-CLICK-TRACKERS"))) {
			clickTrackingUrls.clear();
			clickTrackingUrls.addAll(Arrays.asList(headers.get("X-VSERV-CLICK-TRACKERS").split(",")));
		}
		Log.d("vmax", "fill status for " + adSpotId + ": " + (status == FILL_STATUS_AD ? "filled" : "no fill"));
	}

	private final AdBase.DataCallback dataCallback = new AdBase.DataCallback() {
		@Override
		public void onData(final Object data) {
			runOnMain(new Runnable() {
				@Override
				public void run() {
					handleData(data);
				}
			});
		}
	};

	private void handleData(Object data) {
		if (adRequest == null || adState != AdState.STATE_AD_REQUESTED) {
			return;
		}
		AdBase ad = adRequest.getAd();
		try {
			if (adRequest.isMediated) {
				loadMediatedAd();
			} else if (data == null) {
				AdError error = (AdError) AdError.getErrorMap().get("1001");
				error.setDetail("No Ad in Inventory");
				reportAdError(error);
			} else if (ad instanceof VastAdController && data instanceof VastDocument) {
				vastDocument = (VastDocument) data;
				if (TextUtils.isEmpty(vastDocument.getUrl(getContext()))) {
					AdError error = (AdError) AdError.getErrorMap().get("1010");
					error.setDetail("No media file");
					reportAdError(error);
				} else {
					adReady();
				}
			} else if (ad instanceof MraidAdController && data instanceof String) {
				loadHtml((MraidAdController) ad, (String) data);
			} else if (ad instanceof VastRequest && isNativeSpot() && data instanceof String && ad.getPayload() != null) {
				nativeAd = new VmaxNativeAd(new JSONObject((String) data), getContext());
				adReady();
			} else {
				AdError error = (AdError) AdError.getErrorMap().get("1007");
				error.setDetail("Ad markup does not suit this ad spot");
				reportAdError(error);
			}
		} catch (Exception e) {
			AdError error = (AdError) AdError.getErrorMap().get("1011");
			error.setDetail(String.valueOf(e.getMessage()));
			reportAdError(error);
		}
	}

	private void adReady() {
		adState = AdState.STATE_AD_READY;
		if (adListener != null) {
			adListener.onAdReady(this);
		}
	}

	/**
	 * The page is laid into this view at once (it must be child 0 for the MRAID controller) and is
	 * ready once loaded.
	 */
	private void loadHtml(final MraidAdController controller, String html) {
		webView = new DestroyableWebView(getContext());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		AdWebViewClient client = new AdWebViewClient(false, new AdBase.StateListener() {
			@Override
			public void onStart() {
				if (adState == AdState.STATE_AD_REQUESTED) {
					adReady();
				}
			}

			@Override
			public void onFinish() {
				VmaxAdView.this.onAdClick();
			}
		});
		if (controller instanceof WebAdController) {
			client.setAdCallback(controller);
		}
		webView.setWebViewClient(client);
		int width = controller.getResponseData() != null ? controller.getResponseData().getWidth() : 320;
		int height = controller.getResponseData() != null ? controller.getResponseData().getHeight() : 50;
		LayoutParams params = uxType == UX_TYPE_BANNER
				? new LayoutParams(zalvonor.AdUtils.dpToPx(width), zalvonor.AdUtils.dpToPx(height))
				: new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		removeAllViews();
		addView(webView, 0, params);
		webView.loadDataWithBaseURL(ApiHelper.url(VservUrls.deliveryUrl(getContext())),
				"<script>" + WebAdController.MRAID_BRIDGE + "</script>" + html, "text/html", "UTF-8", null);
	}

	/**
	 * Mediated ads are loaded by the partner adapter the answer names; the app ships none, so the
	 * loader reports the missing class as the error.
	 */
	private void loadMediatedAd() {
		Map<String, Object> loadParams = new HashMap<String, Object>();
		loadParams.put("adspotid", adSpotId);
		loadParams.put("uxtype", uxType);
		mediationLoader = new AdMediationLoader(getContext(), null, loadParams, adRequest.responseMarkup);
		mediationLoader.loadAd(new AdErrorListener() {
			@Override
			public void onError(String errorCode, String errorMessage) {
				AdError error = AdError.getErrorMap().get(errorCode);
				if (error == null) {
					error = AdError.getErrorMap().get("1012");
				}
				error.setDetail(errorMessage);
				reportAdError(error);
			}
		});
		if (mediationLoader.isLoaded) {
			adReady();
		}
	}

	// ---------------------------------------------------------------- show

	/**
	 * Shows the ready ad: a banner in this view, an interstitial full screen. Nothing happens
	 * unless an ad is ready.
	 */
	public void showAd() {
		if (adState != AdState.STATE_AD_READY) {
			Log.d("vmax", "No ad ready to show for " + adSpotId + ": " + adState);
			return;
		}
		setVisibility(View.VISIBLE);
		AdBase ad = adRequest != null ? adRequest.getAd() : null;
		if (adRequest != null && adRequest.isMediated && mediationLoader != null) {
			adState = AdState.STATE_AD_STARTED;
			mediationLoader.showAd();
		} else if (ad instanceof MraidAdController && webView != null) {
			adState = AdState.STATE_AD_STARTED;
			if (uxType == UX_TYPE_INTERSTITIAL) {
				// The page has loaded already, so the billboard shows no loading bar.
				removeView(webView);
				((MraidAdController) ad).hideLoadingProgress();
				((MraidAdController) ad).show(webView, false, "#000000", true);
			}
			y();
		} else if (ad instanceof VastAdController && vastDocument != null) {
			adState = AdState.STATE_AD_STARTED;
			showVastVideo();
		} else if (nativeAd != null) {
			adState = AdState.STATE_AD_STARTED;
			NativeAdRenderer renderer = new NativeAdRenderer(this, nativeAd);
			renderer.setListener(new TileCallback() {
				@Override
				public void onTileReady(ViewGroup adLayout) {
					if (adLayout != null && adLayout.getParent() == null) {
						removeAllViews();
						addView(adLayout);
					}
				}

				@Override
				public void onTileError(String message) {
					AdError error = (AdError) AdError.getErrorMap().get("1010");
					error.setDetail(message);
					reportAdErrorOnce(error);
				}
			});
			renderer.loadAd();
		}
	}

	/**
	 * The video plays inline in this view for a banner, and in a full-screen dialog for an
	 * interstitial.
	 */
	private void showVastVideo() {
		Bundle params = new Bundle();
		params.putString("adSpotId", adSpotId);
		params.putString("video_url", ApiHelper.url(vastDocument.getUrl(getContext())));
		AdBase ad = adRequest.getAd();
		params.putString("close_delay", String.valueOf(ad.getResponseData() != null
				? ad.getResponseData().getCloseDelay() : 0));
		videoContainer = new FrameLayout(getContext());
		videoContainer.setBackgroundColor(Color.BLACK);
		if (uxType == UX_TYPE_INTERSTITIAL && getActivity() != null) {
			videoDialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			videoDialog.setContentView(videoContainer);
			videoDialog.setCancelable(false);
			videoDialog.show();
		} else {
			removeAllViews();
			addView(videoContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		inlineVideo = new VastInlineVideo(getContext(), params, true, uxType != UX_TYPE_INTERSTITIAL, this);
		inlineVideo.setAdContainer(videoContainer);
		inlineVideo.prepareAd();
		inlineVideo.showAd();
	}

	// ---------------------------------------------------------------- reports from the ad

	/**
	 * The ad failed; the listener hears the error and a new request may be made.
	 */
	public void reportAdError(final AdError error) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Log.d("vmax", "Ad error for " + adSpotId + ": " + error.getMessage() + " " + error.getDetail());
				adState = AdState.STATE_AD_ERROR;
				if (adListener != null) {
					adListener.onAdError(error);
				}
			}
		});
	}

	/**
	 * An error found while the ad was being parsed or played; reported once per ad.
	 */
	public void reportAdErrorOnce(final AdError error) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (adState != AdState.STATE_AD_ERROR) {
					reportAdError(error);
				}
			}
		});
	}

	/**
	 * Media progress: 2 playing (or in view), 1 paused (or out of view).
	 */
	public void onMediaProgress(int progress) {
		final boolean playing = progress == 2;
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (playing && !mediaPlaying && mediaStartTime == 0) {
					mediaStartTime = System.currentTimeMillis();
					if (adListener != null) {
						adListener.onAdMediaStart();
					}
				}
				mediaPlaying = playing;
			}
		});
	}

	/**
	 * The video ended, played to the end or not.
	 */
	public void onMediaEnd(final boolean complete) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				mediaPlaying = false;
				long played = mediaStartTime > 0 ? System.currentTimeMillis() - mediaStartTime : 0;
				if (adListener != null) {
					adListener.onAdMediaEnd(complete, played);
				}
			}
		});
	}

	/**
	 * The ad's impression was counted; the listener hears onAdView once per ad.
	 */
	public void y() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (!impressionReported) {
					impressionReported = true;
					if (adListener != null) {
						adListener.onAdView(uxType);
					}
				}
			}
		});
	}

	/**
	 * The ad's sound was turned on.
	 */
	public void onUnmute() {
		muted = false;
	}

	/**
	 * The user clicked the ad.
	 */
	public void onAdClick() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				adState = AdState.STATE_AD_INTERACTED;
				if (adListener != null) {
					adListener.onAdClick();
				}
			}
		});
	}

	/**
	 * The video's landing page was opened: the click is reported and an inline video ends.
	 */
	public void h() {
		onAdClick();
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (inlineVideo != null) {
					VastInlineVideo video = inlineVideo;
					inlineVideo = null;
					video.finishAd(false);
				}
			}
		});
	}

	/**
	 * The video was expanded to full screen (l) and collapsed back (m).
	 */
	public void l() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdMediaExpand();
				}
			}
		});
	}

	public void m() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) {
					adListener.onAdMediaCollapse();
				}
			}
		});
	}

	/**
	 * The ad was closed; the listener hears onAdClose once per ad.
	 */
	public void onAdClose() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				adState = AdState.STATE_AD_END;
				if (!closeReported) {
					closeReported = true;
					if (adListener != null) {
						adListener.onAdClose();
					}
				}
			}
		});
	}

	/**
	 * After a close: the video's full-screen dialog and activities go, and its cache entry is
	 * dropped.
	 */
	public void releaseAfterClose() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (videoDialog != null) {
					videoDialog.dismiss();
					videoDialog = null;
				}
				finishActivity(vastBillboardActivity);
				finishActivity(vastAudioActivity);
				vastBillboardActivity = null;
				vastAudioActivity = null;
				if (AdCacheManager.getInstance().getCache() != null) {
					AdCacheManager.getInstance().getCache().remove(adSpotId + getHash());
				}
			}
		});
	}

	private static void finishActivity(WeakReference<Activity> reference) {
		if (reference != null && reference.get() != null && !reference.get().isFinishing()) {
			reference.get().finish();
		}
	}

	/**
	 * The ad stopped: no further request result is taken and the video is let go.
	 */
	public void onAdStopped() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (adRequest != null) {
					adRequest.cancel();
				}
				inlineVideo = null;
				mediaPlaying = false;
			}
		});
	}

	/**
	 * The VAST ad wants its companion kept ready.
	 */
	public void prepareCompanion() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				buildCompanion();
			}
		});
	}

	/**
	 * Shows (showCompanion) or hides (hideCompanion) the VAST companion over the ad.
	 */
	public void showCompanion() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				buildCompanion();
				if (companionView != null) {
					companionView.setVisibility(View.VISIBLE);
					companionView.bringToFront();
				}
			}
		});
	}

	public void hideCompanion() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				if (companionView != null) {
					companionView.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * The companion is an HTML resource in a web view or an image. It sits beside the video's
	 * container in this view or in the full-screen dialog, so it never covers the video's own container.
	 */
	private void buildCompanion() {
		if (companionView != null || adRequest == null || !(adRequest.getAd() instanceof VastAdController)) {
			return;
		}
		VastAdController controller = (VastAdController) adRequest.getAd();
		if (!TextUtils.isEmpty(controller.getResourceUrl())) {
			WebView companion = new WebView(getContext());
			companion.loadDataWithBaseURL(null, controller.getResourceUrl(), "text/html", "UTF-8", null);
			companionView = companion;
		} else if (!TextUtils.isEmpty(controller.getMediaUrl())) {
			ImageView companion = new ImageView(getContext());
			companion.setScaleType(ImageView.ScaleType.FIT_CENTER);
			HashSet<ImageLoadRequest> requests = new HashSet<ImageLoadRequest>();
			requests.add(new ImageLoadRequest(controller.getMediaUrl(), companion, 320, 250));
			new ImageLoadTask(requests).execute();
			companionView = companion;
		} else {
			return;
		}
		companionView.setVisibility(View.GONE);
		if (videoDialog != null) {
			videoDialog.addContentView(companionView, new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			return;
		}
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(companionView, params);
	}

	/**
	 * Activities a VAST ad runs in, closed with the ad.
	 */
	public void setVastBillBoardContext(Activity activity) {
		vastBillboardActivity = new WeakReference<Activity>(activity);
	}

	public void setVastAudioActivityContext(Activity activity) {
		vastAudioActivity = new WeakReference<Activity>(activity);
	}

	// ---------------------------------------------------------------- native ads

	/**
	 * A native ad's views were registered: the ad is on screen.
	 */
	public void onNativeAdShown() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				setVisibility(View.VISIBLE);
				if (adState == AdState.STATE_AD_READY) {
					adState = AdState.STATE_AD_STARTED;
				}
			}
		});
	}

	/**
	 * The native ad is taken down.
	 */
	public void removeNativeAd() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				removeAllViews();
				nativeAd = null;
			}
		});
	}

	/**
	 * The native ad came into view (onNativeAdVisible) or left it (onNativeAdHidden).
	 */
	public void onNativeAdVisible() {
		adVisible = true;
	}

	public void onNativeAdHidden() {
		adVisible = false;
	}

	/**
	 * A mediated native ad was seen: its partner's impression URLs are fired.
	 */
	public void fireMediationImpressions() {
		if (mediationLoader != null && mediationLoader.impressionUrls != null) {
			List<String> urls = new ArrayList<String>();
			for (Object url : mediationLoader.impressionUrls.values()) {
				urls.add(String.valueOf(url));
			}
			new AdRequestManager().fireVastImpression(urls);
		}
	}

	// ---------------------------------------------------------------- MRAID

	/**
	 * Something is about to cover the app: an expanded ad or another app opened from the ad.
	 */
	public void willPresentOverlay() {
		adState = AdState.STATE_AD_INTERACTED;
	}

	/**
	 * An expanded banner is on screen.
	 */
	public void onPopupShown() {
		if (adListener != null) {
			adListener.onAdMediaExpand();
		}
	}

	/**
	 * The expanded banner went back into this view.
	 */
	public void onPopupClosed() {
		if (webView != null) {
			webView.setVisibility(View.VISIBLE);
		}
		requestLayout();
	}

	public void onAdCollapsed() {
		if (adListener != null) {
			adListener.onAdMediaCollapse();
		}
	}

	/**
	 * The full-screen ad was dismissed: it is closed.
	 */
	public void willDismissAd() {
		onAdClose();
	}

	public void onExpandDismissed() {
		Log.d("vmax", "expanded ad dismissed for " + adSpotId);
	}

	/**
	 * 2: the ad went on screen; 1: the user closed it.
	 */
	public void updateAdState(int state) {
		if (state == 2) {
			adState = AdState.STATE_AD_STARTED;
		} else if (state == 1) {
			adState = AdState.STATE_AD_END;
		}
	}

	// ---------------------------------------------------------------- release

	/**
	 * Takes down the current ad, if any.
	 */
	private void releaseAd() {
		if (adRequest != null) {
			adRequest.cancel();
			if (adRequest.getAd() instanceof MraidAdController) {
				((MraidAdController) adRequest.getAd()).dismissExpandView();
			}
		}
		if (inlineVideo != null) {
			VastInlineVideo video = inlineVideo;
			inlineVideo = null;
			video.close(false);
		}
		if (videoDialog != null) {
			videoDialog.dismiss();
			videoDialog = null;
		}
		if (webView != null) {
			if (webView.getParent() instanceof ViewGroup) {
				((ViewGroup) webView.getParent()).removeView(webView);
			}
			webView.stopLoading();
			webView.destroy();
			webView = null;
		}
		if (mediationLoader != null) {
			mediationLoader.onDestroy();
			mediationLoader = null;
		}
		if (AdCacheManager.getInstance().getCache() != null) {
			AdCacheManager.getInstance().getCache().remove(adSpotId + getHash());
		}
		removeAllViews();
		if (companionView instanceof WebView) {
			((WebView) companionView).destroy();
		}
		companionView = null;
		videoContainer = null;
		vastDocument = null;
		nativeAd = null;
		mediaStartTime = 0;
		mediaPlaying = false;
	}

	/**
	 * The host is destroyed: the ad and its request are let go.
	 */
	public void destroy() {
		releaseAd();
		adRequest = null;
		adListener = null;
		adState = AdState.STATE_AD_NOT_REQUESTED;
	}
}
