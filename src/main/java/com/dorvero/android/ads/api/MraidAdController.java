/*
 * Renders a rich-media (MRAID) HTML ad in a WebView and acts on the commands its script sends
 * back. The constructor posts the payload to a Handler, so loadContent runs on a later message,
 * adjusts the payload and passes it to the listener through onData. The page calls into native
 * code through handleJsCallback, which parses a JSON command and dispatches it in handleCommand.
 * expand, resize and show move the web view into a PopupWindow. State goes back to the page
 * through fireStateChange and evaluateJs, which call window.mraidbridge. Dismissing the popup
 * triggers onDismiss and then close, which reattaches a banner's web view to adView or destroys
 * it; the static activeReceiver and fullscreenCallback are shared by every instance.
 */
package com.dorvero.android.ads.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import zalvonor.AdBase;
import zalvonor.AdRequestManager;
import zalvonor.AdUtils;
import zalvonor.DestroyableWebView;
import zalvonor.HttpRequester;
import zalvonor.IntentUtils;
import zalvonor.MraidProperty;
import zalvonor.MraidState;
import zalvonor.OrientationProperties;
import zalvonor.PathUtils;
import zalvonor.PlacementType;
import zalvonor.ScreenSize;
import zalvonor.SupportedFeatures;
import zalvonor.ViewSize;
import zalvonor.Viewable;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidAdController extends AdBase implements View.OnClickListener,
		PopupWindow.OnDismissListener, AdBase.CompletionCallback {

	/**
	 * Set by open() to the controller that launched WebViewFullscreenActivity; onCompleted clears
	 * it only on a successful completion.
	 */
	public static CompletionCallback fullscreenCallback;
	/**
	 * Holds at most one configuration-change receiver across all controllers; expand and resize
	 * unregister the previous receiver before replacing it, and dismissExpandView and an empty
	 * loadContent release it.
	 */
	public static ConfigReceiver activeReceiver;
	private PopupWindow popupWindow;
	private DestroyableWebView webView;
	private View contentView;
	public RelativeLayout popupContainer;
	private android.widget.ImageView closeButton;
	private List<String> allowedUrls;
	private boolean progressHidePending;
	/**
	 * Taken from show's isBillboard argument; when true on an interstitial, showPopup leaves the
	 * web view's own layout params unchanged.
	 */
	private boolean fullScreen;
	private ProgressBar loadingProgress;
	private int maxWidth = 0;
	private int maxHeight = 0;
	private int defaultWidth = 0;
	private int defaultHeight = 0;
	private int retryCount = 0;
	private int expandType = 0;
	private String backgroundColor = "#000000";
	private int xOffset = 0;
	private int yOffset = 0;
	private int sizeRetryCount = 0;
	private String landFrameId = "vmax_frame_land";
	private String portFrameId = "vmax_frame_port";
	private VmaxAdView adView;

	/**
	 * Created without an explicit Looper, so it is bound to the thread that builds the controller,
	 * and that thread must have one; message 0 carries the payload under "response".
	 */
	private Handler messageHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			switch (message.what) {
			case 0:
				// Only the payload travels in the message; the headers are read back from
				// getResponseData(), which the constructor filled through setResponseData.
				loadContent(message.getData().getString("response"), getResponseData()
						.getHeaders());
				break;
			default:
				break;
			}
			return true;
		}
	});
	/**
	 * When false, loadContent passes the payload through unchanged and ignores the header
	 * settings.
	 */
	private boolean parserEnabled = true;

	/**
	 * True means the SDK's own close button is shown; an ad asking for shouldUseCustomClose "true"
	 * sets this to false and hides it.
	 */
	private boolean useCustomClose = true;
	/**
	 * When true, close() restores adView.getPreviousOrientation() and then clears this flag.
	 */
	private boolean orientationLocked = false;
	/**
	 * Stored by setResizeProperties and consumed later by the resize command, which carries no
	 * size of its own.
	 */
	private Map<String, Object> resizeProperties;
	OrientationProperties orientationProperties;
	/**
	 * Marks a popup opened by resize; showPopup then skips willPresentOverlay, and the close and
	 * back-key paths skip the dismiss and collapse notifications.
	 */
	private boolean isResized = false;
	/**
	 * Each of these pairs comes from an ad response header in loadContent; the has flags decide
	 * whether showPopup touches the WebView setting at all.
	 */
	private boolean autoLaunchWindows = false;
	private boolean hasAutoLaunchSetting = false;
	private boolean manualMediaPlayback = false;
	private boolean hasMediaPlaybackSetting = false;
	/**
	 * Last value found by getScreenOrientation, or -1 if it has not run or failed; the Unity paths
	 * read it.
	 */
	private int screenOrientation=-1;

	/**
	 * Maps the functionName strings sent by the ad script to the commands handleCommand knows
	 * about; constants without a case there are ignored.
	 */
	enum MraidCommand {
		CLOSE("close"),
		EXPAND("expand"),
		USECUSTOMCLOSE("usecustomclose"),
		OPEN("open"),
		RESIZE("resize"),
		GET_RESIZE_PROPERTIES("getResizeProperties"),
		GET_EXPAND_PROPERTIES("getExpandProperties"),
		SET_RESIZE_PROPERTIES("setResizeProperties"),
		SET_EXPAND_PROPERTIES("setExpandProperties"),
		SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
		GET_ORIENTATION_PROPERTIES("getOrientationProperties"),
		GET_PLACEMENT_TYPE("getPlacementType"),
		PLAY_VIDEO("playVideo"),
		STORE_PICTURE("storePicture"),
		GET_CURRENT_POSITION("getCurrentPosition"),
		GET_DEFAULT_POSITION("getDefaultPosition"),
		GET_MAX_SIZE("getMaxSize"),
		SUPPORTS("supports"),
		GET_SCREEN_SIZE("getScreenSize"),
		CREATE_CALENDAR_EVENT("createCalendarEvent"),
		UNSPECIFIED("");

		private String commandName;

		private MraidCommand(String commandName) {
			this.commandName = commandName;
		}

		/**
		 * Matching is exact and case-sensitive; a null or unknown name yields UNSPECIFIED, because
		 * equals on a null argument returns false.
		 */
		private static MraidCommand fromName(String command) {
			for (MraidCommand c : MraidCommand.values()) {
				if (c.commandName.equals(command)) return c;
			}
			return UNSPECIFIED;
		}
	}

	/**
	 * Loading is deferred through messageHandler, so the constructor returns before loadContent
	 * runs, and a call such as setParserEnabled made on the same thread right after construction
	 * still applies to this payload.
	 */
	public MraidAdController(String payload, Map<String, String> headers,
			DataCallback callback, VmaxAdView view) {

		listener = callback;
		adView = view;
		setResponseData(headers);

		Bundle bundle = new Bundle();
		bundle.putString("response", payload);
		Message msg = messageHandler.obtainMessage(0);
		msg.setData(bundle);
		messageHandler.sendMessage(msg);

	}

	/**
	 * Wraps view v in the inflated "vmax_billboard_layout" container and creates a focusable
	 * PopupWindow of the given size; the window is shown 200 ms later. Returns the container right
	 * away so callers can look up its progress bar and close button, or null when the host
	 * Activity is unusable. In that case willDismissAd has already been called, and callers
	 * respond with dismissExpandView.
	 */
	@SuppressWarnings("deprecation")
	private View showPopup(View v, int mWidth, int mHeight, boolean isBillboard) {
		Log.d("vmax", "MraidController showing popup");
		contentView = v;

		// An overlay is announced only for expand; resize sets isResized and billboard shows pass
		// isBillboard.
		if (!isResized && !isBillboard)
			adView.willPresentOverlay();
		
		popupContainer = (RelativeLayout) ((LayoutInflater) adView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				adView.getContext().getResources().getIdentifier(
						"vmax_billboard_layout", "layout", 
						adView.getContext().getPackageName()), null);
		// parseColor runs outside the try block, so a malformed backgroundColor throws to the
		// caller.
		popupContainer.setBackgroundColor(Color.parseColor(backgroundColor));
		
		RelativeLayout.LayoutParams params = null;
		Rect mpaBounds = new Rect();

		v.getLocalVisibleRect(mpaBounds);
		
		contentView.getLocalVisibleRect(mpaBounds);
		contentView.setBackgroundColor(Color.parseColor("#00000000"));

		// Only the horizontal offset comes from the web view's visible rect; the vertical one is
		// adView's top in its parent, and both are converted to dp before showAtLocation.
		int left = mpaBounds.left;
		int top = adView.getTop();
		
	
		if (hasAutoLaunchSetting) {
			((WebView) v).getSettings().setJavaScriptCanOpenWindowsAutomatically(autoLaunchWindows);
		}

		if (hasMediaPlaybackSetting && Build.VERSION.SDK_INT >= 17) {
			((WebView) v).getSettings().setMediaPlaybackRequiresUserGesture(manualMediaPlayback);
		}

		// An interstitial shown full screen keeps params null, so it keeps its existing layout
		// params; every other case starts from MATCH_PARENT centred.
		if (adView.getUxType() == VmaxAdView.UX_TYPE_INTERSTITIAL) {
			if (!fullScreen)
				params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}else {
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		if (!fullScreen && params != null) {
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			int height = ((WebView)(v)).getContentHeight();
			Log.d("vmax", "Disable= 0 case. Height= " + height);
	
			
			Log.d("vmax", "assigning params in MraidController: " + height);
			// A content height of 0 means nothing is measured yet and the view stays MATCH_PARENT;
			// otherwise, for example, 250 becomes a height of AdUtils.dpToPx(250) pixels.
			if (height != 0){ 
				params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AdUtils.dpToPx(height));
		        params.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			
			v.setLayoutParams(params);
		}

		
		// Index 0 matters: setBackKeyListenerOnWebView later finds the web view as child 0 of the
		// popup content.
		popupContainer.addView(v, 0);

		popupWindow = new PopupWindow(popupContainer,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT, true);
		// Billboard popups are created without a background drawable; only expand and resize
		// popups get one.
		if (!isBillboard)
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setWidth(mWidth);
		popupWindow.setHeight(mHeight);
		popupWindow.setOnDismissListener(this);
		popupWindow.getContentView().setFocusableInTouchMode(true);
		
		// The host context must be an Activity, unwrapped from a MutableContextWrapper if needed;
		// a failed cast or any other exception below ends in willDismissAd and a null return.
		try {
			Context cx = adView.getContext() instanceof MutableContextWrapper
					? ((MutableContextWrapper) adView.getContext()).getBaseContext() : adView.getContext();
				WeakReference<Activity> activityRef = new WeakReference<Activity>((Activity) cx);
				boolean isDestroyed = false;
				
				// isDestroyed exists only from API 17, so on older devices only isFinishing is
				// checked.
				if(Build.VERSION.SDK_INT >= 17)
				{
					isDestroyed =  activityRef.get().isDestroyed();
				}
				
				// updateAdState(2) is sent before the Activity is checked, so it is reported even
				// when showing is abandoned.
				if(adView != null)
					adView.updateAdState(2);
			
				Log.i("vmax","WeakReference Activity isTargetActivityFinished: "+isDestroyed);
				if (activityRef.get() == null || activityRef.get().isFinishing() || isDestroyed) {
				   // activity is no longer valid, don't do anything!
					Log.i("vmax","Ad dismissed trying to show ad on finish of Activity.");
					adView.willDismissAd();
					return null;
				} else {
				   // activity is valid
					Log.i("vmax","WeakReference Activity.");
					// The show is deferred 200 ms on the current thread's Looper; a failure then
					// comes after showPopup has already returned, so it is handled here with
					// willDismissAd.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							try{
								Log.i("vmax","showatlocation Activity."+left+" "+top);
								popupWindow.showAtLocation(popupContainer, Gravity.CENTER, AdUtils.pxToDp(left),AdUtils.pxToDp(top));
								
						    }catch(Exception exx){
								Log.i("vmax","WeakReference showAtLocation ."+exx.getMessage());
								adView.willDismissAd();
							}
						   }
						}, 200);
					
				}
		}catch(Exception ex)
		{
			Log.i("vmax","WeakReference  ."+ex.getMessage());
			adView.willDismissAd();
			return null;
		}
		   
		return (View) popupWindow.getContentView();

	}

	/**
	 * Moves adView's first child into a popup of the given pixel size for expand and resize, which
	 * is why nothing happens unless that child is a DestroyableWebView. All exceptions are
	 * swallowed, so a failure here leaves the page without a native error.
	 */
	private void showAdInPopup(int width, int height) {
		try {
			if (adView.getChildAt(0) instanceof DestroyableWebView) {
				webView = (DestroyableWebView) adView.getChildAt(0);
				adView.removeViewAt(0);
				View popupView = showPopup(webView, width, height, false);
				// With no popup, dismissExpandView undoes the shared state, and because no
				// PopupWindow exists, close() is not reached.
				if(popupView == null)
					dismissExpandView();
				else
				{
					if(getResponseData().getUxType() == VmaxAdView.UX_TYPE_BANNER && adView!=null)
						adView.onPopupShown();
				
					// Expanded and resized ads show no loading spinner, so it is hidden at once.
					ProgressBar pb = (ProgressBar) (popupView
						.findViewById(adView.getContext().getResources().getIdentifier("pb_billBoard_progress",
								"id", adView.getContext().getPackageName())));
					pb.setVisibility(View.GONE);
					closeButton = (ImageView) (popupView
							.findViewById(adView.getContext().getResources().getIdentifier("iv_close_button",
									"id", adView.getContext().getPackageName())));
					if (useCustomClose) {
						closeButton.setVisibility(View.VISIBLE);
						closeButton.setOnClickListener(this);
					} else {
						closeButton.setVisibility(View.GONE);
					}
					
					// Orientation is forced only when the response names one other than -1 and
					// adView allows the change.
					if (getResponseData() != null && getResponseData().getOrientation(adView.getRequestedOrientation()) != -1) {
						if(adView.canChangeOrientation()){
							applyOrientation(getResponseData() != null ? getResponseData()
									.getOrientation(adView.getRequestedOrientation()) : 6);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A negative close delay keeps the button hidden but still attaches the click listener; a
	 * delay of 5, for example, shows it after 5000 ms. Both back-key handlers dismiss only while
	 * the button is visible, so back does nothing until then.
	 */
	private void setupCloseButton(WebView webView) {
		if (useCustomClose) {
			int delayInSeconds = getResponseData() != null ? getResponseData()
					.getCloseDelay() : 0;
			if (delayInSeconds < 0) {
				closeButton.setVisibility(View.GONE);
				closeButton.setOnClickListener(this);
			} else {
				webView.postDelayed(new Runnable() {
					@Override
					public void run() {
						closeButton.setOnClickListener(MraidAdController.this);
						closeButton.setVisibility(View.VISIBLE);
					}
				}, delayInSeconds * 1000);
			}
		} else {
			closeButton.setVisibility(View.GONE);
		}
	}

	/**
	 * A null argument means the previous orientation saved by adView. Unity hosts lock to the
	 * current screen orientation and ignore the argument. Otherwise 0 selects sensor landscape,
	 * and any other value selects sensor portrait.
	 */
	private void applyOrientation(Integer orientation) {
		if(orientation == null)
			orientation = adView.getPreviousOrientation();
		
		if(VmaxAdView.isUnity)
		{
		Log.i("vmax", "Unity orientation set for Ad");
			getScreenOrientation();
			((Activity) adView.activityContext).setRequestedOrientation(screenOrientation);
		}else{
		        Log.i("vmax", "Native orientation set for Ad");
			if (orientation == 0) {
				((Activity) adView.activityContext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				((Activity) adView.activityContext)
						.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		// Setting this makes close() undo the lock.
		orientationLocked = true;
	}

	/**
	 * Expects {"functionName": ..., "args": {...}}. "args" is read first, so a missing args object
	 * throws before the name is read, leaving command null, and the message is then ignored as
	 * UNSPECIFIED.
	 */
	private void handleCommand(JSONObject data) {
		
		Map<String, Object> arguments = new HashMap<String, Object>();
		String command = null;
		try {
			JSONObject args = data.getJSONObject("args");
			command = data.getString("functionName");
			if (args != null) {
				arguments = AdUtils.jsonToMap(args);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MraidCommand c = MraidCommand.fromName(command);
		switch (c) {
		case EXPAND: {
			expand(arguments);
			break;
		}
		case CLOSE: {
			if (popupWindow != null && popupWindow.isShowing()) {
					dismissExpandView();
			}
			break;
		}
		case OPEN: {
			open(arguments);
			break;
		}
		// Uses the map stored by an earlier setResizeProperties call, not this call's arguments.
		case RESIZE:
			resize(resizeProperties);
			break;
		case CREATE_CALENDAR_EVENT: {
			createCalendarEvent(arguments);
			break;
		}
		case PLAY_VIDEO: {
			playVideo(arguments);
			break;
		}
		case SET_RESIZE_PROPERTIES: {
			setResizeProperties(arguments);
			break;
		}
		case STORE_PICTURE: {
			storePicture(arguments);
			break;
		}
		case SUPPORTS: {
			supports();
			break;
		}
		case USECUSTOMCLOSE: {
			setUseCustomClose(arguments);
			break;
		}
		case SET_ORIENTATION_PROPERTIES: {
			setOrientationProperties(arguments);
			break;
		}
		// Re-sends the last properties set by the ad, and nothing if none were set.
		case GET_ORIENTATION_PROPERTIES: {
			if (orientationProperties != null)
				fireStateChange(orientationProperties);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Both allowOrientationChange and forceOrientation must be present; only forceOrientation
	 * "landscape" or "portrait" locks the Activity, to fixed rather than sensor orientations.
	 * "none" or any other value only reports the properties back to the page.
	 */
	private void setOrientationProperties(Map<String, Object> arguments) {
		if (arguments != null
				&& arguments.containsKey("orientationProperties")) {
			try {
				JSONObject jObj = new JSONObject((Map) arguments.get("orientationProperties"));

				if (jObj != null && jObj.has("allowOrientationChange") && jObj.has("forceOrientation")) {
					orientationProperties = OrientationProperties
							.create(jObj.getBoolean("allowOrientationChange"), jObj
									.getString("forceOrientation"));
					fireStateChange(orientationProperties);

					if (!jObj.getString("forceOrientation").equals(
							"none")) {
						if (jObj.getString(
								"forceOrientation").equals("landscape")) {
							orientationLocked = true;
							((Activity) adView.activityContext)
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else if (jObj.getString(
								"forceOrientation").equals("portrait")) {
							orientationLocked = true;
							((Activity) adView.activityContext)
									.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Only the string "true" matches; any other value, including a Boolean true, which is not
	 * equal to a String, leaves the SDK close button enabled.
	 */
	private void setUseCustomClose(Map<String, Object> arguments) {
		if (arguments != null && arguments.get("shouldUseCustomClose") != null) {
			if (arguments.get("shouldUseCustomClose").equals("true")) {
				useCustomClose = false;
			} else {
				useCustomClose = true;
			}
		}
	}

	/**
	 * Keeps the whole argument map; resize() later reads its "resizeProperties" entry.
	 */
	private void setResizeProperties(Map<String, Object> arguments) {
		resizeProperties = arguments;
	}

	/**
	 * Opens the web view in a full-screen popup. With lockOrientation "true" it locks to the
	 * previous orientation. It then tells the page about the EXPANDED state and the display size
	 * in dp.
	 */
	private void expand(Map<String, Object> arguments) {

		// Replacing the shared receiver keeps only one registration alive for configuration
		// changes while the popup is open.
		if (activeReceiver != null)
			activeReceiver.unregister();
		activeReceiver = new ConfigReceiver();
		activeReceiver.register(adView.getContext());

		// Cleared so the dismiss, back-key and close paths treat this popup as an expansion and
		// send their notifications.
		isResized = false;
		boolean shouldLockOrientation = false;
		if (arguments != null) {
			if (arguments.containsKey("shouldUseCustomClose")) {
				useCustomClose = arguments.get("shouldUseCustomClose").equals("true") ? false
						: true;
			}
			if (arguments.containsKey("lockOrientation")) {
				shouldLockOrientation = arguments.get("lockOrientation")
						.equals("true") ? true : false;
			}
		}

		showAdInPopup(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		if (shouldLockOrientation)
			applyOrientation(null);

		DisplayMetrics metrics = adView.getContext().getResources().getDisplayMetrics();
		final float widthDp = AdUtils.pxToDp(metrics.widthPixels);
		final float heightDp = AdUtils.pxToDp(metrics.heightPixels);
		// On API 19 and up the size event waits 200 ms after the state event; below that both are
		// sent immediately.
		if(AdUtils.isSdkAtLeast19()) {
			fireStateChange(MraidState.create(VmaxAdView.ViewState.EXPANDED));
			adView.postDelayed(new Runnable() {
					public void run() {
						fireStateChange(ViewSize.create(widthDp, heightDp));
						Log.d("vmax", "expand in 500ms "+ViewSize.create(widthDp, heightDp).toString());
					}
			}, 200);
		}
		else{

			fireStateChange(MraidState.create(VmaxAdView.ViewState.EXPANDED));
			fireStateChange(ViewSize.create(widthDp, heightDp));
		}

	}

	/**
	 * tel, sms and market URLs start an external ACTION_VIEW intent if the device can handle them.
	 * Every other scheme records a click and opens WebViewFullscreenActivity with the URL and
	 * orientation extras.
	 */
	private void open(Map<String, Object> arguments) {
		Log.i("vmax","HandleCommandOpen");
		if (arguments != null && arguments.get("url") != null) {
			String url = (String) arguments.get("url");
			Uri uri = Uri.parse(url);
			String scheme = uri.getScheme();
			if ("tel".equals(scheme) || "sms".equals(scheme) || "market".equals(scheme)) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if ("sms".equals(uri.getScheme())) {
					
					// For "sms:5550100;body=Hi%20there" the intent data becomes "sms:5550100", and
					// the decoded text after ";body=" ("Hi there") becomes the sms_body extra.
					if(uri.toString().contains(";"))
					{
						intent.setData(Uri.parse((uri.toString().substring(uri.toString().indexOf("sms:"), uri.toString().indexOf(";")))));
						String decoded = Uri.decode(uri.toString());
						if (decoded.contains(";body="))
							intent.putExtra("sms_body", decoded.substring(decoded.indexOf(";body=")+6));				
					}
					else
					{
						intent.setData(Uri.parse((uri.toString())));
					}
					
					if (IntentUtils.canSendSms(adView.getContext())) {
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						adView.getContext().startActivity(intent);
					}
				} else if ("tel".equals(uri.getScheme())) {
					if (IntentUtils.canCall(adView.getContext())) {
						intent.setData(uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						adView.getContext().startActivity(intent);
					}
				} else {
					Log.i("vmax","HandleCommandOpen browser");
					if (IntentUtils.canBrowse(adView.getContext())) {
						intent.setData(uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						adView.getContext().startActivity(intent);
					}
				}

			} else {
				// Click tracking fires here only, before the fullscreen page opens; fireClickEvent
				// itself ensures it fires at most once per adView.
				Log.i("vmax","HandleCommandOpen browser2");
				if(adView.getUxType() == VmaxAdView.UX_TYPE_BANNER)
				{
					adView.willPresentOverlay();
				}
				fireClickEvent(url);
				Bundle extras = new Bundle();
				extras.putString("url", url);
				if(VmaxAdView.isUnity)
				{
					Log.i("vmax","Add Unity orientation value :" + screenOrientation );
					extras.putInt("unityOrientation", screenOrientation);
				}
				extras.putInt("screen_orientation",
						getResponseData() != null ? getResponseData()
								.getOrientation(adView.getRequestedOrientation()) : -1);
				Intent i = new Intent(adView.getContext(),
						WebViewFullscreenActivity.class);
				i.putExtras(extras);

				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Registers this controller as the static callback before the activity starts;
				// onCompleted is the matching return path.
				MraidAdController.fullscreenCallback = this;
				adView.getContext().startActivity(i);
			}

		}
	}

	/**
	 * Receives the stored setResizeProperties map and reads its nested "resizeProperties" map.
	 * Width and height may both be strings, parsed as integers, or Integers used as they are; a
	 * mix ends in a caught ClassCastException. For example, {"width":"320","height":"250"} opens a
	 * 320 by 250 pixel popup.
	 */
	private void resize(Map<String, Object> arguments) {
		Log.i("vmax", "HandleCommandResize");
		if (arguments != null && arguments.get("resizeProperties") != null) {
			if (activeReceiver != null)
				activeReceiver.unregister();
			activeReceiver = new ConfigReceiver();
			activeReceiver.register(adView.getContext());

			// A resized ad has no SDK close button; isResized also silences the dismiss
			// notifications on close.
			useCustomClose = false;
			Map<String, Object> map = (HashMap<String, Object>) arguments
					.get("resizeProperties");
			isResized = true;

			try {

				if (map.get("width") instanceof String
						&& map.get("height") instanceof String)
					showAdInPopup(Integer.valueOf((String) map.get("width")),
							Integer.valueOf((String) map.get("height")));
				else
					showAdInPopup((Integer) map.get("width"),
							(Integer) map.get("height"));
				// The size sent after RESIZED is the whole display in dp, not the requested width
				// and height.
				fireStateChange(MraidState.create(VmaxAdView.ViewState.RESIZED));
				DisplayMetrics metrics = adView.getContext().getResources().getDisplayMetrics();
				fireStateChange(ViewSize.create(AdUtils.pxToDp(metrics.widthPixels), AdUtils.pxToDp(metrics.heightPixels)));

			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			} catch (ClassCastException cce) {
				cce.printStackTrace();
			}

		}
	}

	/**
	 * Derives the current ActivityInfo orientation from the display rotation and its pixel
	 * dimensions, stores it in screenOrientation, and returns it; any exception returns -1 and
	 * leaves the field unchanged.
	 */
	private int getScreenOrientation() {
		int orientation = -1;
		try{
		if(adView != null){
			int rotation = ((Activity) adView.activityContext).getWindowManager().getDefaultDisplay()
					.getRotation();
			DisplayMetrics metrics = new DisplayMetrics();
			((Activity) adView.activityContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			// The natural orientation is found by pairing rotation with aspect: rotation 90 with
			// 1920x1080 pixels means a natural-portrait device and gives LANDSCAPE, while rotation
			// 0 with width greater than height falls to the landscape branch.
			if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width)
					|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height)) {
				// device's natural orientation is portrait
				switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				default:
					Log.e("vmax", "Unknown screen orientation. Defaulting to portrait.");
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				}
			} else {
				// device's natural orientation is landscape, or square
				switch (rotation) {
				case Surface.ROTATION_0:
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				case Surface.ROTATION_90:
					orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					break;
				case Surface.ROTATION_180:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
					break;
				case Surface.ROTATION_270:
					orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
					break;
				default:
					Log.e("vmax", "Unknown screen orientation. Defaulting to landscape.");
					orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
					break;
				}
			}
		} else {
			orientation = -1;
		}
		Log.i("vmax", "getScreenOrientation"+orientation);
		screenOrientation = orientation;
		}catch(Exception ex)
		{
			
		}
		return orientation;
	}

	/**
	 * All five fields must be present and are cast to String; startActivity is not guarded here,
	 * so a missing calendar handler throws to the caller.
	 */
	private void createCalendarEvent(Map<String, Object> arguments) {
		if (arguments != null && arguments.get("start") != null
				&& arguments.get("end") != null
				&& arguments.get("location") != null
				&& arguments.get("summary") != null
				&& arguments.get("description") != null) {

			// add action inetent
			Intent calendarEvent = AdUtils.createCalendarEventIntent(
					(String) arguments.get("start"),
					(String) arguments.get("end"),
					(String) arguments.get("location"),
					(String) arguments.get("summary"),
					(String) arguments.get("description"));

			adView.getContext().startActivity(calendarEvent);
		}
	}

	private void supports() {
		// Nothing is sent back to the ad for this command.

	}

	private void playVideo(Map<String, Object> arguments) {

		if (arguments != null && arguments.get("uri") != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse((String) arguments.get("uri")),"video/*");

			try {
				adView.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Back key-down on the popup content is always consumed, even while the close button is
	 * hidden; only a visible button leads to dismissal, and willDismissAd is sent only for a
	 * non-resized popup.
	 */
	private void setBackKeyListenerToPopup() {
		Log.i("vmax", "setBackKeyListnrToPopup");
		if (popupWindow != null) {
			popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean flag = false;
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						flag = true;
						if (closeButton.getVisibility() == View.VISIBLE) {
							if (!isResized) {
								adView.willDismissAd();
							}
							dismissExpandView();
						} 
					} else {
						Log.i("vmax", "dismiss");
					}
					return flag;
				}
			});

		}
	}

	/**
	 * The download is asynchronous; on success the bitmap goes into the MediaStore under the URI's
	 * base name with an empty description, and failures are ignored.
	 */
	private void storePicture(Map<String, Object> arguments) {
		if (arguments != null && arguments.get("uri") != null) {
			final String fileName = PathUtils
					.getBaseName((String) arguments.get("uri"));
			AdRequestManager requestManager = new AdRequestManager();
			requestManager.downloadPicture(new HttpRequester.ResponseListener<Bitmap>() {
				@Override
				public void onResponse(Bitmap response, Map<String, String> headers) {
					MediaStore.Images.Media.insertImage(adView.getContext()
							.getContentResolver(), response, fileName, "");
				}
			}, new HttpRequester.ErrorListener() {
				@Override
				public void onErrorResponse(Object error) {
					// can't load pic
				}
			}, (String) arguments.get("uri"));

		}
	}

	/**
	 * Sends the initial MRAID properties to the page; the ready event comes last so the page has
	 * screen size, features, placement, viewability, state and view size before it reacts. All
	 * exceptions are swallowed.
	 */
	public void sendDefaultState() {
		try{
			DisplayMetrics metrics = adView.getContext().getResources().getDisplayMetrics();
			fireStateChange(ScreenSize.create(AdUtils.pxToDp(metrics.widthPixels), AdUtils.pxToDp(metrics.heightPixels)));
			fireStateChange(new SupportedFeatures()
					.setTel(IntentUtils.canCall(adView.getContext())).setSms(
							IntentUtils.canSendSms(adView.getContext())).setCalendar(
							IntentUtils.canCreateCalendarEvent(adView.getContext())).setStorePicture(
									IntentUtils.canStorePicture(adView.getContext())).setInlineVideo(true));
			fireStateChange(PlacementType.create(adView.getPlacementType()));
			fireStateChange(Viewable.create(true));
			fireStateChange(MraidState.create(VmaxAdView.ViewState.DEFAULT));
			fireStateChange(ViewSize.create(AdUtils.pxToDp(adView.getWidth()), AdUtils
					.pxToDp(adView.getHeight())));
			fireReadyEvent();
		}catch(Exception ex)
		{
			
		}
	}

	/**
	 * Shows a billboard or interstitial web view passed in directly rather than taken from adView.
	 * It wires the back keys, the spinner, the close button with its delay, and the orientation.
	 * All exceptions, including a web view that is not a DestroyableWebView, are swallowed.
	 */
	public void show(WebView webView, boolean shouldLockOrientation,
			String bgColor, boolean isBillboard) {
		try{
		// Registers a fresh receiver without unregistering an existing shared one, unlike expand
		// and resize.
		activeReceiver = new ConfigReceiver();
		activeReceiver.register(adView.getContext());
		backgroundColor = bgColor;
		isResized = false;
		fullScreen = isBillboard;
		this.webView = (DestroyableWebView) webView;
		View popupView = showPopup(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		
		if(popupView == null)
			dismissExpandView();
		else
		{
			setBackKeyListenerToPopup();
			setBackKeyListenerOnWebView();
			loadingProgress = (ProgressBar) (popupView
					.findViewById(adView.getContext().getResources().getIdentifier("pb_billBoard_progress",
							"id", adView.getContext().getPackageName())));
			// hideLoadingProgress may have run before this popup existed; the pending flag carries
			// that request until the spinner can be found.
			if (progressHidePending) {
				loadingProgress.setVisibility(View.GONE);
				progressHidePending = false;
			}
			closeButton = (ImageView) (popupView
					.findViewById(adView.getContext().getResources().getIdentifier("iv_close_button",
							"id", adView.getContext().getPackageName())));

			setupCloseButton(webView);
			// May be set true again by applyOrientation below, which also determines whether
			// close() restores orientation.
			orientationLocked = shouldLockOrientation;

			// A response orientation of -1 hands control back to adView's default; any other value
			// is forced.
			if (getResponseData() != null && getResponseData().getOrientation(adView.getRequestedOrientation()) != -1) {
				applyOrientation(getResponseData() != null ? getResponseData()
						.getOrientation(adView.getRequestedOrientation()) : 6);
			} else if (getResponseData() != null
					&& getResponseData().getOrientation(adView.getRequestedOrientation()) == -1) {
				adView.useDefaultOrientation();
			}
		}
		}catch(Exception ex)
		{
			
		}
	}

	/**
	 * The property's toString is placed between braces, so it is expected to produce the members
	 * of a JavaScript object literal passed to fireChangeEvent.
	 */
	public void fireStateChange(MraidProperty property) {
		StringBuilder builder = new StringBuilder();
		builder.append("{").append(property.toString()).append("}");
		evaluateJs("window.mraidbridge.fireChangeEvent(" + builder.toString()
				+ ");");
	}

	public void handleJsCallback(String url) {
		Log.i("unity","url in handleMraidJsCallBack in MraidAdController " + url);
		String msg = url.substring(url.indexOf("mraid://") + 8);
				try {
				JSONObject jObj = new JSONObject(msg);
				if(jObj != null)
				{
					handleCommand(jObj);
				}
				fireNativeCallComplete(url);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	}

	/**
	 * An empty payload clears the stored payload, releases the shared receiver and reports null to
	 * the listener. Otherwise, with the parser enabled, the window and media headers are recorded
	 * and a caching script may be prepended; the result is stored and passed to onData.
	 */
	public void loadContent(String payload, Map<String, String> headers) {
		Log.i("vmax", "mraid invokeParser " + parserEnabled);
		if (parserEnabled) {
			if (TextUtils.isEmpty(payload)) {
				setPayload(null);
				if (activeReceiver != null) {
					if (activeReceiver.isRegistered())
						activeReceiver.unregister();
					activeReceiver = null;
				}
				listener.onData(null);
			} else {
				// Any non-empty header value marks the setting as present; only "1" turns it on,
				// so "0" still applies an explicit false in showPopup.
				if (headers != null && headers.containsKey("X-VSERV-AUTO-LAUNCH-WINDOWS")
						&& !TextUtils.isEmpty(headers.get("X-VSERV-AUTO-LAUNCH-WINDOWS"))) {
					if (headers.get("X-VSERV-AUTO-LAUNCH-WINDOWS").equals("1")) {
						autoLaunchWindows = true;
					}
					hasAutoLaunchSetting = true;
				}
				
				if (headers != null && headers.containsKey("X-VSERV-MANUAL-MEDIA-PLAYBACK")
						&& !TextUtils.isEmpty(headers.get("X-VSERV-MANUAL-MEDIA-PLAYBACK"))) {
					if (headers.get("X-VSERV-MANUAL-MEDIA-PLAYBACK").equals("1")) {
						manualMediaPlayback = true;
					}
					hasMediaPlaybackSetting = true;
				}
				
				// Banners always get the caching flag; other formats get it unless
				// X-VSERV-DISABLE-MEDIACACHE is exactly "1", so a header of "0" or an empty one
				// still enables it.
				if (adView.getUxType() == VmaxAdView.UX_TYPE_BANNER) {
					payload = "<script>var vservIsCachingEnabled=1;</script>" + payload;
				} else if (headers == null
						|| (headers != null && !headers.containsKey("X-VSERV-DISABLE-MEDIACACHE"))
						|| (headers != null && TextUtils.isEmpty(headers.get("X-VSERV-DISABLE-MEDIACACHE")))
						|| (headers != null && headers.containsKey("X-VSERV-DISABLE-MEDIACACHE") && !headers.get(
								"X-VSERV-DISABLE-MEDIACACHE").equals("1"))) {
					payload = "<script>var vservIsCachingEnabled=1;</script>" + payload;
				}
				setPayload(payload);
				listener.onData(payload);
			}
		} else {
			// Without the parser, the payload goes out unchanged and the headers are not read.
			if (TextUtils.isEmpty(payload)) {
				setPayload(null);
				if (activeReceiver != null) {
					if (activeReceiver.isRegistered())
						activeReceiver.unregister();
					activeReceiver = null;
				}
				listener.onData(null);
			} else {
				setPayload(payload);
				listener.onData(payload);
			}
		}

	}

	public void setAllowedUrls(List<String> allowedUrlPrefix) {
		this.allowedUrls = allowedUrlPrefix;
	}

	public void setParserEnabled(boolean parserEnabled) {
		this.parserEnabled = parserEnabled;
	}

	/**
	 * Reports the display size in dp to the page after each configuration change, such as a
	 * rotation; it lives in the static activeReceiver while a popup is open.
	 */
	public class ConfigReceiver extends BroadcastReceiver {
		/**
		 * Non-null exactly while registered, so it serves as both the registration flag and the
		 * context needed to unregister.
		 */
		private Context registeredContext;

		/**
		 * Repeated calls do nothing once registered, and registration errors are swallowed.
		 */
		public void register(Context context) {
			try{
			if (!this.isRegistered()) {
				this.registeredContext = context;
				context.registerReceiver(this, new IntentFilter(
						"android.intent.action.CONFIGURATION_CHANGED"));
			}
			}catch(Exception ex)
			{
				
			}
		}

		public boolean isRegistered() {
			return this.registeredContext != null;
		}

		public void unregister() {
			try{
			if (this.isRegistered()) {
				this.registeredContext.unregisterReceiver(this);
				this.registeredContext = null;
			}
			}catch(Exception ex)
			{
				
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
			if (this.isRegistered()) {
				String action = intent.getAction();
				final DisplayMetrics metrics = adView.getContext()
						.getResources().getDisplayMetrics();
				final float widthDp = AdUtils.pxToDp(metrics.widthPixels);
				final float heightDp = AdUtils.pxToDp(metrics.heightPixels);
				if (action
						.equals("android.intent.action.CONFIGURATION_CHANGED")) {
					// The metrics are read when the broadcast arrives, and on API 19 and up they
					// are only sent to the page 200 ms later.
					if(AdUtils.isSdkAtLeast19()) {
						adView.postDelayed(new Runnable() {
							public void run() {
								fireStateChange(ViewSize.create(widthDp, heightDp));
								Log.d("vmax", "onreceive onrientation change wifth :"
										+ widthDp + "  height :" + heightDp);
							}
						}, 200);
					}
					else{
						fireStateChange(ViewSize.create(widthDp, heightDp));
					}
				}

			}
			}catch(Exception ex)
			{
				
			}
		}

	}

	/**
	 * Runs from onDismiss when the popup goes away. It sends the dismiss or collapse notice on API
	 * 23 and up, restores any locked orientation, and then either returns the web view to a banner
	 * at its response size in dp or destroys it. Any exception, such as a null response, ends it
	 * silently.
	 */
	public void close() {
		try{
			Log.i("vmax","HandleCommandClose");
			if (popupWindow != null) {
				// dismissExpandView below clears popupWindow (its dismiss calls back into close).
				PopupWindow popup = popupWindow;
				// Below API 23 and for resized popups, these notifications come from onClick,
				// onCompleted or the back-key handlers instead.
				if (AdUtils.isSdkAtLeast23() && !isResized) {			
				
					if(adView.getUxType() != VmaxAdView.UX_TYPE_BANNER){
						Log.i("vmax","HandleCommandClose willDismissAd");
							adView.willDismissAd();
					}else if(adView.getUxType() == VmaxAdView.UX_TYPE_BANNER){
						Log.i("vmax","HandleCommandClose onAdCollapsed");
							adView.onAdCollapsed();
							
						}
					dismissExpandView();
				}
				((ViewGroup) popup.getContentView()).removeView(webView);
				if (orientationLocked == true) {
					orientationLocked = false;
					((Activity) adView.activityContext).setRequestedOrientation(adView
							.getPreviousOrientation());
				}
				// The response width and height are in dp, so a 320x50 banner, for example, goes
				// back to adView at dpToPx(320) by dpToPx(50) pixels.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						AdUtils.dpToPx(getResponseData().getWidth()),
						AdUtils.dpToPx(getResponseData().getHeight()));
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				if(getResponseData().getUxType() == VmaxAdView.UX_TYPE_BANNER){
					adView.addView(webView, params);
					fireStateChange(MraidState.create(VmaxAdView.ViewState.DEFAULT));
					fireStateChange(ViewSize.create(getResponseData().getWidth(),
							getResponseData().getHeight()));
					
				
				}
				else{
					// Non-banner web views are not reattached; they are stopped and destroyed.
					webView.setLayoutParams(params);
					webView.stopLoading();
					webView.destroy();
				}
				if(getResponseData().getUxType() == VmaxAdView.UX_TYPE_BANNER && adView!=null)
					adView.onPopupClosed();
			}
		}catch(Exception ex)
		{
			
		}
	}

	/**
	 * Sends script to the first usable target: the controller's own web view if it is not
	 * destroyed, otherwise a WebView at index 0 or 1 of adView. API 19 and up use
	 * evaluateJavascript; older versions load a javascript: URL. Exceptions are swallowed.
	 */
	@SuppressLint("NewApi")
	protected void evaluateJs(String js) {
		try{
			if (js != null) {
				if (webView != null && !webView.isDestroyed()) {
					if(AdUtils.isSdkAtLeast19()) {
						webView.evaluateJavascript(js, null);
					}
					else{
						webView.loadUrl("javascript:" + js);
					}
				} else if(adView != null && adView.getChildAt(0) instanceof WebView) {
					if(AdUtils.isSdkAtLeast19()) {
						((WebView) adView.getChildAt(0)).evaluateJavascript(js, null);
					}
					else{
						((WebView) adView.getChildAt(0)).loadUrl("javascript:" + js);
					}
				} else if(adView != null && adView.getChildAt(1) instanceof WebView) {
					if(AdUtils.isSdkAtLeast19()) {
						((WebView) adView.getChildAt(1)).evaluateJavascript(js, null);
					}
					else{
						((WebView) adView.getChildAt(1)).loadUrl("javascript:" + js);
					}

				}
			}
		}catch(Exception ex)
		{
			
		}
	}

	/**
	 * A failure sends the dismiss notice below API 23, or the collapse notice for non-resized
	 * banners, and then tears the popup down. Success reinstalls the back-key handling, collapses
	 * non-resized banners and clears the static callback.
	 */
	@Override
	public void onCompleted(boolean isSuccess) {

		Log.i("vmax","onCallBack : "+isSuccess);
		if (!isSuccess) {
			if(adView.getUxType() != VmaxAdView.UX_TYPE_BANNER){
				if (!AdUtils.isSdkAtLeast23()) {
					adView.willDismissAd();
				}
			}else if(adView.getUxType() == VmaxAdView.UX_TYPE_BANNER &&  !isResized){
					adView.onAdCollapsed();
				}
			dismissExpandView();
		} else {
			setBackKeyListenerOnWebView();
			if(adView.getUxType() == VmaxAdView.UX_TYPE_BANNER  &&  !isResized){
				adView.onAdCollapsed();
			}
			fullscreenCallback = null;
		}

	}

	public void fireReadyEvent() {
		evaluateJs("window.mraidbridge.fireReadyEvent();");
	}

	/**
	 * JSONObject.quote escapes the URL into a valid JavaScript string literal, so quotes and
	 * backslashes in it cannot break the call.
	 */
	public void fireNativeCallComplete(String command) {
		evaluateJs("window.mraidbridge.nativeCallComplete(" + JSONObject.quote(command) + ");");
	}

	/**
	 * Targets child 0 of the popup content, where showPopup inserted the web view. Back key-down
	 * is always consumed; with the close button visible it sends willDismissAd or onAdCollapsed
	 * for non-resized popups, then dismisses.
	 */
	public void setBackKeyListenerOnWebView() {
		Log.i("vmax", "back key on webview");
		if (popupWindow != null) {
			if (((ViewGroup) popupWindow.getContentView()).getChildAt(0) != null)
				((ViewGroup) popupWindow.getContentView())
						.getChildAt(0)
						.setOnKeyListener(new View.OnKeyListener() {
							@Override
							public boolean onKey(View v, int keyCode,
									KeyEvent event) {
								boolean flag = false;
								if (keyCode == KeyEvent.KEYCODE_BACK
										&& event.getAction() == KeyEvent.ACTION_DOWN) {
									flag = true;
									if (closeButton.getVisibility() == View.VISIBLE) {
										if (!isResized && adView.getUxType() != VmaxAdView.UX_TYPE_BANNER) {
											adView.willDismissAd();
										}else if(!isResized && adView.getUxType() == VmaxAdView.UX_TYPE_BANNER){
											adView.onAdCollapsed();
										}
										dismissExpandView();
									}
								}
								return flag;
							}
						});

		}
	}

	/**
	 * adView.clickFired makes click tracking fire once per ad view, however many open commands
	 * arrive.
	 */
	public void fireClickEvent(String url) {
		Log.i("vmax", "mraidadcontroller fireClickEvent");
		if (adView != null) {
			Log.i("vmax", "mraidadcontroller fireClickEvent mAdView not null");
			if (!adView.clickFired) {
				adView.clickFired = true;
				AdRequestManager adRequestManager = new AdRequestManager();
				adRequestManager.fireClickTrackEvent(
						VmaxAdView.clickTrackingUrls, url);
			}
		}
	}

	/**
	 * Safe to call before show: the flag makes show hide the spinner once it exists.
	 */
	public void hideLoadingProgress() {
		this.progressHidePending = true;
		if (loadingProgress != null) {
			loadingProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Dismissing a PopupWindow calls onDismiss and so close(), so this is the common teardown
	 * path. The nulls and the registration check let it run more than once; only onExpandDismissed
	 * repeats.
	 */
	public void dismissExpandView() {
		Log.i("vmax", "dismissExpandView");
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (adView != null) {
			adView.onExpandDismissed();
		}
		if (activeReceiver != null) {
			if (activeReceiver.isRegistered())
				activeReceiver.unregister();
			activeReceiver = null;
		}
	}

	public List<String> getAllowedUrls() {
		return allowedUrls;
	}

	/**
	 * Only the close button's id reacts. Non-banner ads report state 1, and below API 23 also
	 * willDismissAd, because close() sends that notice on newer versions.
	 */
	@Override
	public void onClick(View v) {
		Log.i("vmax", "onClick");
		if (v.getId() == adView.getContext().getResources()
				.getIdentifier("iv_close_button", "id", adView.getContext().getPackageName())) {
			if(adView.getUxType() != VmaxAdView.UX_TYPE_BANNER){
				if(adView != null){
					adView.updateAdState(1);
				}
				if (!AdUtils.isSdkAtLeast23()) {
					adView.willDismissAd();
				}
			}else if(adView.getUxType() == VmaxAdView.UX_TYPE_BANNER){
				adView.onAdCollapsed();
			}
			dismissExpandView();
		}

	}

	/**
	 * Registered on every PopupWindow by showPopup, so each dismissal path ends in close().
	 */
	@Override
	public void onDismiss() {
		Log.i("vmax", "onDismiss");
		close();
	}

}
