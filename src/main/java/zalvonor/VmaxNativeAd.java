/*
 * Wraps one native ad's JSON payload, exposes its text and image assets through getters, binds
 * them into a host layout by view tags, and tracks impressions, clicks and on-screen visibility.
 * renderNativeAd fills the tagged views, queues image downloads and places network-specific media
 * and ad-choice views, then hands off to registerImpression, which wires click handling (or defers
 * to the mediation loader for adapter ads) and starts visibility tracking. Visibility is the
 * percentage of the bound container on screen; at 50 or more an impression is sent once per
 * instance. Scroll, attach and delayed checks keep re-measuring to pause or resume video and to
 * report visible and hidden transitions. setAdNetwork must run before rendering for the network
 * type to be anything but "Vmax", and the click, fallback and load-state fields are shared between
 * the rendering, click and scroll paths.
 */
package zalvonor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorvero.android.ads.api.VmaxAdView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the attach-state and scroll-changed callbacks so the instance can register itself on
 * the container's ViewTreeObserver while the container is attached, and remove itself when it is
 * detached.
 */
public class VmaxNativeAd implements View.OnAttachStateChangeListener, ViewTreeObserver.OnScrollChangedListener {
    private Context context;
    private JSONObject adData;
    /**
     * Becomes true in fireImpressionIfVisible, and nothing in this class resets it, so each
     * instance sends its impression at most once.
     */
    private boolean impressionFired = false;
    /**
     * Set only by setAdNetwork. It sends registerImpression and fireImpressionIfVisible down the
     * mediation-loader path instead of this class's own trackers and click listeners.
     */
    private boolean isAdapterAd;
    /**
     * Filled as a side effect of hasAdChoiceUrl() and opened by the ad-choice icon that
     * addAdChoiceView creates or finds, so hasAdChoiceUrl must run before that icon can be
     * clicked.
     */
    private String adChoiceUrl;
    /**
     * Click handlers set the interacted state and notify both listeners only when this is
     * non-null; impression, click trackers and navigation still run without it.
     */
    NativeAdListener adListener = null;
    /**
     * Receives onTileReady(null) from refreshAdChoice once the tracked image downloads allow it,
     * which can happen more than once per render.
     */
    TileCallback adChoiceListener = null;
    private VmaxAdView adView;
    private String adClassName;
    /**
     * Mediation loader that handles impressions and clicks for adapter ads; it is only used when
     * isAdapterAd is true.
     */
    private AdMediationLoader tracker;
    /**
     * View group whose visible fraction decides impressions and visible or hidden notices. It is
     * set in registerImpression, and the scroll and attach callbacks act on it rather than on the
     * view they receive.
     */
    private ViewGroup container;
    private ImageView adChoiceIcon;
    /**
     * Destination for clicks. registerClickListeners sets it from "linkUrl" or "linkFallback", and
     * openClickUrl may replace it with "linkFallback" before retrying.
     */
    private String clickUrl;
    /**
     * True when clickUrl came from "linkUrl", which allows openClickUrl one retry with
     * "linkFallback". It is cleared before that retry, so the recursion stops after one step.
     */
    private boolean fallbackPending;
    /**
     * Set only in registerImpression when the payload has a "mediaView". When present, impression
     * tracker URLs go to the video instead of being requested directly, and scroll checks drive
     * playback.
     */
    private NativeMediaView videoView;
    /**
     * Derived from the adapter class name in setAdNetwork. It picks the media, sponsored-by and
     * ad-choice branches in renderNativeAd.
     */
    private String networkType = "Vmax";
    /**
     * visibleFlag and hiddenFlag make the non-video visible and hidden notices edge-triggered.
     * Both start false, so the first check sends whichever state applies.
     */
    private boolean visibleFlag = false;
    private boolean hiddenFlag = false;
    /**
     * URL-to-true maps used to skip duplicates. Impression URLs stay recorded for the life of the
     * instance; click URLs are cleared after every pass.
     */
    private HashMap<String, Boolean> trackedImpressions;
    private HashMap<String, Boolean> trackedClicks;
    /**
     * Asset objects created lazily by their getters and refilled from adData on each getter call.
     */
    private AdImage iconAsset = null;
    private AdImage adChoiceAsset = null;
    private AdImage bannerAsset = null;
    private AdImage mainAsset = null;
    private AdImage mediumAsset = null;
    private AdImage tileAsset = null;
    /**
     * Starts at -1. registerClickListeners sets it to 1 when every listed view is found under the
     * anchor and to 0 at the first miss; the value is kept between calls.
     */
    private int clickableState = -1;
    /**
     * Set by renderNativeAd according to whether the Facebook MediaView class can be loaded at
     * runtime.
     */
    boolean hasFacebookMediaView = false;
    /**
     * Created fresh by each renderNativeAd. It holds the keys "mainElements", "fbAdchoice" and
     * "flurryAdchoice", each false while its download is pending and true once it has finished or
     * failed. It stays null before the first render, and refreshAdChoice then does nothing.
     */
    HashMap<String, Boolean> loadStates = null;

    /**
     * Only stores the payload and context. Listeners, the network and the views are supplied
     * later, and every getter tolerates a null adData.
     */
    public VmaxNativeAd(JSONObject adData, Context context) {
        this.context = context;
        trackedImpressions = new HashMap<String, Boolean>();
        trackedClicks = new HashMap<String, Boolean>();
        this.adData = adData;
    }

    /**
     * Takes one visibility measurement right away, then hooks attach events so scroll tracking
     * follows the container in and out of the window.
     */
    private void trackVisibility() {
        if (container == null) {
            Log.d("vmax", "Oops! requesting view group is null");
            return;
        }
        // Once the impression has fired for an ad without video, later calls return here, so no
        // further listeners are added and no re-measure happens.
        if (impressionFired && videoView == null) {
            return;
        }
        fireImpressionIfVisible(getVisiblePercent(container));
        container.addOnAttachStateChangeListener(this);
        // The attach callback only reports future attaches, so an already attached container (one
        // with a window token) gets its scroll observer registered here instead.
        if (container.getWindowToken() != null) {
            registerScrollObserver(container);
        }
    }

    /**
     * Schedules one visibility check 1200 ms ahead, so the state is measured even if the user
     * never scrolls. new Handler() binds to the calling thread's Looper, so this must run on a
     * thread that has one, normally the main thread.
     */
    private void scheduleScrollCheck() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // Exceptions are discarded because this runs later on the Looper, where
                    // nothing else would catch them.
                    onScrollChanged();
                } catch (Exception ignored) {
                }
            }
        }, 1200);
    }

    /**
     * Sends every "impTrackers" URL once per instance. It runs on the impression thread started by
     * fireImpressionIfVisible and returns quietly when the key is missing or the array is empty.
     */
    private void fireImpressionTrackers() {
        if (adData == null || !adData.has("impTrackers")) {
            return;
        }
        try {
            JSONArray impTrackers = adData.getJSONArray("impTrackers");
            if (impTrackers == null || impTrackers.length() <= 0) {
                return;
            }
            for (int i = 0; i < impTrackers.length(); i++) {
                String url = impTrackers.getString(i);
                if (trackedImpressions.containsKey(url)) {
                    continue;
                }
                // The URL is recorded before it is sent, so a failed request is not retried by a
                // later call.
                trackedImpressions.put(url, true);
                // For video ads the URL is handed to the media view to report itself instead of
                // being requested here.
                if (videoView == null) {
                    sendImpressionRequest(url);
                } else {
                    List<String> impUrl = new ArrayList<String>();
                    impUrl.add(url);
                    videoView.addTrackingUrls(impUrl);
                }
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the "clickTrackers" URLs. Each click starts its own thread, so the loop holds the
     * map's lock to keep two clicks from working on it at once.
     */
    private void fireClickTrackers() {
        if (adData == null || !adData.has("clickTrackers")) {
            return;
        }
        try {
            JSONArray clickTrackers = adData.getJSONArray("clickTrackers");
            if (clickTrackers == null || clickTrackers.length() <= 0) {
                return;
            }
            synchronized (trackedClicks) {
                for (int i = 0; i < clickTrackers.length(); i++) {
                    String url = clickTrackers.getString(i);
                    // Only a URL repeated within the same array is skipped; for example
                    // ["a","b","a"] sends a and b once each.
                    if (trackedClicks.containsKey(url)) {
                        continue;
                    }
                    trackedClicks.put(url, true);
                    sendClickRequest(url);
                }
                // Clearing after the pass limits deduplication to one array, so every later click
                // sends the full list again.
                trackedClicks.clear();
            }
            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens clickUrl in three tiers. First it tries a plain VIEW intent if some app can handle the
     * URL. Next, for the "intent" scheme, it parses the URI into an Intent and starts it if
     * resolvable, otherwise it tries the "browser_fallback_url" extra. Last, it retries once with
     * "linkFallback". A URL with any other scheme that nothing can handle opens nothing, even when
     * fallbackPending is set.
     */
    private void openClickUrl() {
        Uri uri = Uri.parse(clickUrl);
        boolean deviceCanHandleIntent = IntentUtils.canHandleUrl(this.context, uri.toString());
        String scheme = uri.getScheme();
        if (deviceCanHandleIntent) {
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity when the stored context is
            // not an Activity.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if ("intent".equals(scheme)) {
            Intent deeplinkIntent;
            try {
                deeplinkIntent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                // The parsed intent is narrowed: it must be BROWSABLE, it loses any explicit
                // component and selector, and the URI read and write grant flags are masked off.
                // It can then only reach activities chosen by normal resolution.
                deeplinkIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                deeplinkIntent.setComponent(null);
                deeplinkIntent.setSelector(null);
                deeplinkIntent.setFlags(deeplinkIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                deviceCanHandleIntent = IntentUtils.canHandleIntent(context, deeplinkIntent);
                Log.d("vmax", "Deeplink deviceCanHandleIntent=" + deviceCanHandleIntent);
                if (deviceCanHandleIntent) {
                    deeplinkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(deeplinkIntent);
                } else {
                    Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                    String fallbackUrl = deeplinkIntent.getStringExtra("browser_fallback_url");
                    Log.d("vmax", "Deeplink fallbackUrl for nativeAd=" + fallbackUrl);
                    if (IntentUtils.canHandleUrl(context, fallbackUrl)) {
                        fallbackIntent.setData(Uri.parse(fallbackUrl));
                        fallbackIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(fallbackIntent);
                    } else if (fallbackPending) {
                        // Example: linkUrl is an intent URI with no handler and no usable browser
                        // fallback, and fallbackPending is true. clickUrl becomes the
                        // "linkFallback" value, the flag drops to false, and the recursive call
                        // tries that URL once without further fallback.
                        clickUrl = (String) getJsonValue("linkFallback");
                        fallbackPending = false;
                        openClickUrl();
                    }
                }
            } catch (URISyntaxException e) {
                // A malformed intent URI is logged and the click opens nothing.
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Decides whether the ad-choice tile may be reported ready. "mainElements" counts as loaded
     * when absent. "fbAdchoice" overrides it when present, and "flurryAdchoice" overrides both.
     * Example: {mainElements:false, fbAdchoice:true} gives enabled=true, so the listener fires
     * while the main images are still pending. {mainElements:false} alone gives false, so nothing
     * is sent.
     */
    private void refreshAdChoice() {
        boolean adChoiceEnabled = true;
        if (loadStates != null) {
            boolean mainElementsLoaded = (loadStates.containsKey("mainElements") ? loadStates.get("mainElements") : true);
            if (loadStates.containsKey("fbAdchoice")) {
                adChoiceEnabled = loadStates.get("fbAdchoice");
            } else {
                adChoiceEnabled = mainElementsLoaded;
            }
            if (loadStates.containsKey("flurryAdchoice")) {
                adChoiceEnabled = loadStates.get("flurryAdchoice");
            }
            if (adChoiceEnabled && adChoiceListener != null) {
                adChoiceListener.onTileReady(null);
            }
        }
    }

    /**
     * Returns the share of the view inside its global visible rectangle as a whole percentage,
     * truncated, or -1 when the view is null, not shown, or has no visible rectangle; callers
     * treat -1 as below the 50 threshold. Example: a 1080x600 view showing a 1080x300 rectangle
     * gives 324000*100.0/648000 = 50, which just meets the threshold.
     */
    public static int getVisiblePercent(View v) {
        if (v != null) {
            if (v.isShown()) {
                Rect r = new Rect();
                if (v.getGlobalVisibleRect(r)) {
                    long visibleArea = r.width() * r.height();
                    long totalArea = v.getWidth() * v.getHeight();
                    return (int) (visibleArea * 100.0 / totalArea);
                }
            }
        }
        return -1;
    }

    /**
     * Returns the raw JSON value, or null when there is no payload or the key is absent. Callers
     * cast the result, so the key must hold the type they expect.
     */
    private Object getJsonValue(String key) {
        Object value = null;
        if (adData != null && adData.has(key)) {
            try {
                value = adData.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Sends the impression once the ad is at least 50 percent visible. Click handlers pass 51 so
     * that a click also counts as an impression if none has been sent. The flag is set on the
     * calling thread right after the worker starts, so a second call cannot start another worker.
     */
    private void fireImpressionIfVisible(int visibility) {
        if (!impressionFired && visibility >= 50) {
            Thread impressionThread = new Thread() {
                public void run() {
                    // Adapter ads let the ad view report the mediated network's impressions; the
                    // ad's own ads send their "impTrackers" URLs.
                    if (isAdapterAd) {
                        adView.fireMediationImpressions();
                    } else {
                        fireImpressionTrackers();
                    }
                    if (adView != null) {
                        adView.y();
                    }
                    Log.d("vmax", "Processed Impression Event!!");
                }
            };
            impressionThread.start();
            impressionFired = true;
        }
    }

    /**
     * Synchronized on the instance so overlapping scroll and delayed checks change playback one at
     * a time. At 50 percent or more, a started video that is neither playing nor completed
     * resumes, and an unstarted one gets an auto-start request. Below 50, a started video that is
     * not already paused is paused. Example: at 30 percent a playing video is paused and
     * onNativeAdHidden is sent.
     */
    private synchronized void controlVideoPlayback(int visibility, NativeMediaView video) {
        if (visibility >= 50) {
            video.notifyExpanded();
            if (video.isStarted()) {
                if (!video.isPlaying() && !video.isCompleted()) {
                    Log.d("vmax", "Resuming Video!!");
                    video.resumeVideo();
                    adView.onNativeAdVisible();
                }
            } else {
                video.autoStartIfVisible();
            }
        } else {
            if (video.isStarted() && !video.isPaused()) {
                Log.d("vmax", "Pausing Video!!");
                video.pauseVideo();
                adView.onNativeAdHidden();
            }
        }
    }

    /**
     * Chooses the click URL, then wires the same click handler in one of three ways. With an
     * explicit list, each listed view gets it only if every listed id is found under the anchor.
     * Without a list and with a ViewGroup anchor, each direct child (not the group itself or
     * deeper descendants) gets it. With any other anchor, the anchor itself gets it. With no URL
     * at all, nothing is wired.
     */
    private void registerClickListeners(View view, List<View> listOfView) {
        try {
            Log.d("vmax", "processClick: " + view);
            Log.d("vmax", "processClick listOfView: " + listOfView);
            if (null == view) {
                Log.e("vmax", "Must provide a View");
                return;
            }

            clickUrl = (String) getJsonValue("linkUrl");
            Log.i("vmax", "Native click url: " + clickUrl);

            // "linkUrl" is tried first and leaves one fallback step available. When it is null or
            // empty, "linkFallback" is used directly, with no further fallback.
            fallbackPending = true;
            if (clickUrl == null || TextUtils.isEmpty(clickUrl)) {
                fallbackPending = false;
                clickUrl = (String) getJsonValue("linkFallback");
                Log.i("vmax", "fallback click url: " + clickUrl);
            }

            if (listOfView != null) {
                if (clickUrl == null || clickUrl.equals("")) {
                    return;
                }
                // A view counts as present when the anchor finds a view with its id; a view
                // without an id fails the check. An empty list never enters the loop, so on a
                // first call clickableState stays -1 and the method returns at the next check.
                for (int i = 0; i < listOfView.size(); i++) {
                    if (view.findViewById(listOfView.get(i).getId()) == null) {
                        clickableState = 0;
                        break;
                    } else {
                        clickableState = 1;
                    }
                }
                if (clickableState != 1) {
                    Log.e("vmax", "Invalid view provided for registering click");
                    return;
                } else {
                    for (int i = 0; i < listOfView.size(); i++) {
                        listOfView.get(i).setOnClickListener(new View.OnClickListener() {
                            public void onClick(View list_of_view) {
                                if (adListener != null) {
                                    adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
                                    Log.d("vmax", "Callback onAdClick()");
                                    adListener.onAdClick();
                                    adView.onAdClick();
                                }
                                // 51 passes the 50 threshold whatever the real visibility, so an
                                // ad clicked before it was measured as visible still sends its
                                // impression.
                                fireImpressionIfVisible(51);
                                if (videoView != null) {
                                    videoView.fireImpression();
                                }
                                // Click trackers go out on their own thread while navigation
                                // happens on the click thread, so opening the URL does not wait
                                // for the tracking requests.
                                Thread clickThread = new Thread() {
                                    public void run() {
                                        fireClickTrackers();
                                    }
                                };
                                clickThread.start();
                                openClickUrl();
                            }
                        });
                    }
                    return;
                }
            } else if (null == clickUrl || clickUrl.equals("")) {
                return;
            } else if (view instanceof ViewGroup) {
                ViewGroup layout = (ViewGroup) view;
                for (int i = 0; i < layout.getChildCount(); i++) {
                    layout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View list_of_view) {
                            if (adListener != null) {
                                adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
                                Log.d("vmax", "Callback onAdClick()");
                                adListener.onAdClick();
                                adView.onAdClick();
                            }
                            fireImpressionIfVisible(51);
                            if (videoView != null) {
                                videoView.fireImpression();
                            }
                            Thread clickThread = new Thread() {
                                public void run() {
                                    fireClickTrackers();
                                }
                            };
                            clickThread.start();
                            Log.d("vmax", "onClick list of view: " + list_of_view);
                            openClickUrl();
                        }
                    });
                }
            } else {
                Log.d("vmax", "Handling View for vmax Native aD");
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (adListener != null) {
                            adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
                            Log.d("vmax", "Callback onAdClick()");
                            adListener.onAdClick();
                            adView.onAdClick();
                        }
                        fireImpressionIfVisible(51);
                        if (videoView != null) {
                            videoView.fireImpression();
                        }
                        Thread clickThread = new Thread() {
                            public void run() {
                                fireClickTrackers();
                            }
                        };
                        clickThread.start();
                        openClickUrl();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts receiving scroll callbacks and schedules a delayed check, so visibility is measured
     * even without a scroll. An IllegalStateException from an observer that is no longer alive is
     * logged and ignored.
     */
    private void registerScrollObserver(ViewGroup viewGroup) {
        try {
            viewGroup.getViewTreeObserver().addOnScrollChangedListener(this);
            scheduleScrollCheck();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            Log.d("vmax", " At registerObserver() of NativeAd " + ex.getMessage());
        }
    }

    /**
     * Uses the image view's content description to name which asset to load, then clears that
     * description whatever it held. Matching ignores case. If the named asset has no URL or the
     * text matches no name, nothing is queued; otherwise the request uses the same 320x200 size as
     * the main image path.
     */
    private void addFallbackImage(ImageView imageView, HashSet<ImageLoadRequest> loadRequests) {
        String imgTag = imageView.getContentDescription() != null ? imageView.getContentDescription().toString() : null;
        imageView.setContentDescription(null);
        String imageUrl = null;
        if (imgTag != null && imgTag.equalsIgnoreCase("NativeImageMain")) {
            AdImage imageMain = getMainAsset();
            if (imageMain != null && imageMain.getUrl() != null && !TextUtils.isEmpty(imageMain.getUrl())) {
                imageUrl = imageMain.getUrl();
            }
        } else if (imgTag != null && imgTag.equalsIgnoreCase("NativeImageMedium")) {
            AdImage imageMedium = getMediumAsset();
            if (imageMedium != null && imageMedium.getUrl() != null && !TextUtils.isEmpty(imageMedium.getUrl())) {
                imageUrl = imageMedium.getUrl();
            }
        } else if (imgTag != null && imgTag.equalsIgnoreCase("NativeImageTile")) {
            AdImage imageTile = getTileAsset();
            if (imageTile != null && imageTile.getUrl() != null && !TextUtils.isEmpty(imageTile.getUrl())) {
                imageUrl = imageTile.getUrl();
            }
        } else if (imgTag != null && imgTag.equalsIgnoreCase("NativeImageBanner")) {
            AdImage imageBanner = getBannerAsset();
            if (imageBanner != null && imageBanner.getUrl() != null && !TextUtils.isEmpty(imageBanner.getUrl())) {
                imageUrl = imageBanner.getUrl();
            }
        }
        if (imageUrl != null) {
            loadRequests.add(new ImageLoadRequest(imageUrl, imageView, 320, 200));
        }
    }

    /**
     * Counterpart to registerScrollObserver, called on detach. A dead observer's
     * IllegalStateException is logged.
     */
    private void unregisterScrollObserver(ViewGroup viewGroup) {
        try {
            viewGroup.getViewTreeObserver().removeOnScrollChangedListener(this);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            Log.d("vmax", " At unregisterObserver() of NativeAd " + ex.getMessage());
        }
    }

    /**
     * Looks up "vmax_adchoice_action" and "vmax_adChoiceLayout" by resource name at runtime, so a
     * host layout can supply its own icon. If found, the icon is shown and the fallback layout
     * hidden. Otherwise an ImageButton with the built-in drawable is added at the top right of the
     * RelativeLayout with 5-pixel padding.
     */
    private void addAdChoiceView(RelativeLayout rl) {
        adChoiceIcon = (ImageView) rl.findViewById(this.context.getResources().getIdentifier("vmax_adchoice_action", "id", this.context.getPackageName()));
        if (adChoiceIcon != null) {
            adChoiceIcon.setVisibility(View.VISIBLE);
            LinearLayout adChoiceFallbackLayout = (LinearLayout) rl.findViewById(this.context.getResources().getIdentifier("vmax_adChoiceLayout", "id", this.context.getPackageName()));
            if (adChoiceFallbackLayout != null) {
                adChoiceFallbackLayout.setVisibility(View.GONE);
            }
        } else {
            adChoiceIcon = new ImageButton(this.context);
            adChoiceIcon.setImageResource(ResourceIds.DrawableIds.vmax_adchoices);
            adChoiceIcon.setBackgroundColor(Color.TRANSPARENT);
            adChoiceIcon.setPadding(5, 5, 5, 5);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rl.addView(adChoiceIcon, lp);
        }
        if (adChoiceIcon != null) {
            adChoiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the URL captured by hasAdChoiceUrl. Unlike openClickUrl, this intent
                    // gets no FLAG_ACTIVITY_NEW_TASK.
                    Uri uri = Uri.parse(adChoiceUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The URL is trimmed so whitespace around it in the JSON does not reach the request. The
     * request carries the headers from UserAgentProvider for the stored context.
     */
    private void sendImpressionRequest(String url) {
        Log.d("vmax", "ImpressionRequest = " + url);
        HttpRequester httpRequest = new HttpRequester();
        HttpRequester.RequestTask request = httpRequest.new RequestTask(0, url.trim(), null, null, UserAgentProvider.getRequestHeaders(this.context), 0, this.context);
        request.executeRequest(new String[0]);
    }

    /**
     * Built the same way as impression requests; called from fireClickTrackers on the click
     * thread.
     */
    private void sendClickRequest(String url) {
        Log.d("vmax", "ClickNotificationRequest = " + url);
        HttpRequester httpRequest = new HttpRequester();
        HttpRequester.RequestTask request = httpRequest.new RequestTask(0, url.trim(), null, null, UserAgentProvider.getRequestHeaders(this.context), 0, this.context);
        request.executeRequest(new String[0]);
    }

    /**
     * Returns true only when "adchoiceActionURL" holds a non-empty string, and stores that value
     * in adChoiceUrl as a side effect for the icon click handler.
     */
    private boolean hasAdChoiceUrl() {
        boolean hasAdchoiceUrl = false;
        if (adData != null && adData.has("adchoiceActionURL")) {
            try {
                adChoiceUrl = (String) adData.get("adchoiceActionURL");
                if (adChoiceUrl != null && !TextUtils.isEmpty(adChoiceUrl)) {
                    hasAdchoiceUrl = true;
                } else {
                    hasAdchoiceUrl = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hasAdchoiceUrl;
    }

    /**
     * Returns the same JSONObject the instance works on, so changes made through it, such as the
     * key that onScrollChanged removes, are seen by both sides.
     */
    public JSONObject getAdData() {
        return adData;
    }

    /**
     * Acts on the ad view passed in, not on the one stored by render or registration.
     */
    public void destroyAdView(VmaxAdView adView) {
        if (adView != null) {
            adView.removeNativeAd();
        }
    }

    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }

    /**
     * The value is cast to String, so a non-string "title" is not handled by the JSONException
     * catch below.
     */
    public String getTitle() {
        String title = null;
        if (adData != null && adData.has("title")) {
            try {
                title = (String) adData.get("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return title;
    }

    /**
     * Reads "desc"; renderNativeAd puts it into the view tagged "NativeDescrition".
     */
    public String getDescription() {
        String description = null;
        if (adData != null && adData.has("desc")) {
            try {
                description = (String) adData.get("desc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return description;
    }

    /**
     * Reads "rating" as a string; renderNativeAd does not bind it to any view.
     */
    public String getRating() {
        String rating = null;
        if (adData != null && adData.has("rating")) {
            try {
                rating = (String) adData.get("rating");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return rating;
    }

    /**
     * Lazily creates the icon asset, then on each call copies "imageIcon", "imageIcon_width",
     * "imageIcon_height" and "imageIcon_imageView" from adData into it. Sizes are stored as
     * strings and parsed. Example: "48" gives 48, while "48px" throws NumberFormatException, which
     * is caught, so height and image are left as they were. The cached object is returned even if
     * some keys are missing.
     */
    public AdImage getIconAsset() {
        try {
            if (iconAsset == null) {
                iconAsset = new AdImage();
            }
            if (adData != null) {
                if (adData.has("imageIcon")) {
                    String url = (String) adData.get("imageIcon");

                    if (iconAsset != null) {
                        iconAsset.setUrl(url);
                    }
                }
                if (adData.has("imageIcon_width")) {
                    int width = Integer.parseInt((String) adData.get("imageIcon_width"));

                    if (iconAsset != null) {
                        iconAsset.setWidth(width);
                    }
                }
                if (adData.has("imageIcon_height")) {
                    int height = Integer.parseInt((String) adData.get("imageIcon_height"));

                    if (iconAsset != null) {
                        iconAsset.setHeight(height);
                    }
                }
                if (adData.has("imageIcon_imageView")) {
                    ImageView iconImage = (ImageView) adData.get("imageIcon_imageView");

                    if (iconAsset != null) {
                        iconAsset.setImage(iconImage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iconAsset;
    }

    /**
     * Same pattern as the icon getter with the "imageMedium" keys, but exceptions are swallowed
     * without logging.
     */
    public AdImage getMediumAsset() {
        try {
            if (mediumAsset == null) {
                mediumAsset = new AdImage();
            }
            if (adData != null) {
                if (adData.has("imageMedium")) {
                    String url = (String) adData.get("imageMedium");

                    if (mediumAsset != null) {
                        mediumAsset.setUrl(url);
                    }
                }
                if (adData.has("imageMedium_width")) {
                    int width = Integer.parseInt((String) adData.get("imageMedium_width"));

                    if (mediumAsset != null) {
                        mediumAsset.setWidth(width);
                    }
                }
                if (adData.has("imageMedium_height")) {
                    int height = Integer.parseInt((String) adData.get("imageMedium_height"));

                    if (mediumAsset != null) {
                        mediumAsset.setHeight(height);
                    }
                }
                if (adData.has("imageMedium_imageView")) {
                    ImageView mediumImage = (ImageView) adData.get("imageMedium_imageView");

                    if (mediumAsset != null) {
                        mediumAsset.setImage(mediumImage);
                    }
                }
            }
        } catch (Exception e) {
        }

        return mediumAsset;
    }

    /**
     * Reads "ctaText"; renderNativeAd sets it on the button tagged "NativeCTA".
     */
    public String getCtaText() {
        String ctaText = null;
        if (adData != null && adData.has("ctaText")) {
            try {
                ctaText = (String) adData.get("ctaText");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return ctaText;
    }

    /**
     * Same pattern with the "imageMain" keys; any failure leaves the fields set so far and is
     * swallowed silently.
     */
    public AdImage getMainAsset() {
        try {
            if (mainAsset == null) {
                mainAsset = new AdImage();
            }

            if (adData != null) {
                if (adData.has("imageMain")) {
                    String url = (String) adData.get("imageMain");

                    if (mainAsset != null) {
                        mainAsset.setUrl(url);
                    }
                }
                if (adData.has("imageMain_width")) {
                    int width = Integer.parseInt((String) adData.get("imageMain_width"));

                    if (mainAsset != null) {
                        mainAsset.setWidth(width);
                    }
                }
                if (adData.has("imageMain_height")) {
                    int height = Integer.parseInt((String) adData.get("imageMain_height"));

                    if (mainAsset != null) {
                        mainAsset.setHeight(height);
                    }
                }
                if (adData.has("imageMain_imageView")) {
                    ImageView mainImage = (ImageView) adData.get("imageMain_imageView");

                    if (mainAsset != null) {
                        mainAsset.setImage(mainImage);
                    }
                }
            }
        } catch (Exception e) {
        }
        return mainAsset;
    }

    /**
     * Returns the raw "mediaView" value. renderNativeAd treats it as a RelativeLayout for
     * "facebook", a View for "flurry" and a NativeMediaView for "Vmax", and registerImpression
     * casts it to NativeMediaView for the ad's own ads.
     */
    public Object getMediaView() {
        Object mediaData = null;
        if (adData != null && adData.has("mediaView")) {
            try {
                mediaData = adData.get("mediaView");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mediaData;
    }

    /**
     * Returns the raw "adChoiceView" value, which renderNativeAd adds to the ad-choice container
     * for "admob" when it is a NativeAppInstallAdView or a NativeContentAdView.
     */
    public Object getAdChoiceView() {
        Object adChoiceData = null;
        if (adData != null && adData.has("adChoiceView")) {
            try {
                adChoiceData = adData.get("adChoiceView");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adChoiceData;
    }

    /**
     * Defaults to "Vmax" when the payload has no "type" key, and returns null only when there is
     * no payload.
     */
    public String getAdType() {
        String adType = null;
        if (adData != null) {
            if (adData.has("type")) {
                try {
                    adType = (String) adData.get("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                adType = "Vmax";
            }
        }
        return adType;
    }

    /**
     * Same pattern with the "imageTile" keys; exceptions are swallowed silently.
     */
    public AdImage getTileAsset() {
        try {
            if (tileAsset == null) {
                tileAsset = new AdImage();
            }

            if (adData != null) {
                if (adData.has("imageTile")) {
                    String url = (String) adData.get("imageTile");

                    if (tileAsset != null) {
                        tileAsset.setUrl(url);
                    }
                }
                if (adData.has("imageTile_width")) {
                    int width = Integer.parseInt((String) adData.get("imageTile_width"));

                    if (tileAsset != null) {
                        tileAsset.setWidth(width);
                    }
                }
                if (adData.has("imageTile_height")) {
                    int height = Integer.parseInt((String) adData.get("imageTile_height"));

                    if (tileAsset != null) {
                        tileAsset.setHeight(height);
                    }
                }
                if (adData.has("imageTile_imageView")) {
                    ImageView tileImage = (ImageView) adData.get("imageTile_imageView");

                    if (tileAsset != null) {
                        tileAsset.setImage(tileImage);
                    }
                }
            }
        } catch (Exception e) {
        }
        return tileAsset;
    }

    /**
     * Same pattern with the "imageBanner" keys; exceptions are logged.
     */
    public AdImage getBannerAsset() {
        try {
            if (bannerAsset == null) {
                bannerAsset = new AdImage();
            }

            if (adData != null) {
                if (adData.has("imageBanner")) {
                    String url = (String) adData.get("imageBanner");

                    if (bannerAsset != null) {
                        bannerAsset.setUrl(url);
                    }
                }
                if (adData.has("imageBanner_width")) {
                    int width = Integer.parseInt((String) adData.get("imageBanner_width"));

                    if (bannerAsset != null) {
                        bannerAsset.setWidth(width);
                    }
                }
                if (adData.has("imageBanner_height")) {
                    int height = Integer.parseInt((String) adData.get("imageBanner_height"));

                    if (bannerAsset != null) {
                        bannerAsset.setHeight(height);
                    }
                }
                if (adData.has("imageBanner_imageView")) {
                    ImageView bannerImage = (ImageView) adData.get("imageBanner_imageView");

                    if (bannerAsset != null) {
                        bannerAsset.setImage(bannerImage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bannerAsset;
    }

    /**
     * Same pattern with the "imageAdChoiceIcon" keys; renderNativeAd downloads this URL into a
     * 15x15 icon for "facebook" and "flurry".
     */
    public AdImage getAdChoiceAsset() {
        try {
            if (adChoiceAsset == null) {
                adChoiceAsset = new AdImage();
            }

            if (adData != null) {
                if (adData.has("imageAdChoiceIcon")) {
                    String url = (String) adData.get("imageAdChoiceIcon");

                    if (adChoiceAsset != null) {
                        adChoiceAsset.setUrl(url);
                    }
                }
                if (adData.has("imageAdChoiceIcon_width")) {
                    int width = Integer.parseInt((String) adData.get("imageAdChoiceIcon_width"));

                    if (adChoiceAsset != null) {
                        adChoiceAsset.setWidth(width);
                    }
                }
                if (adData.has("imageAdChoiceIcon_height")) {
                    int height = Integer.parseInt((String) adData.get("imageAdChoiceIcon_height"));

                    if (adChoiceAsset != null) {
                        adChoiceAsset.setHeight(height);
                    }
                }
                if (adData.has("imageAdChoiceIcon_imageView")) {
                    ImageView adChoiceImage = (ImageView) adData.get("imageAdChoiceIcon_imageView");

                    if (adChoiceAsset != null) {
                        adChoiceAsset.setImage(adChoiceImage);
                    }
                }
            }
        } catch (Exception e) {
        }
        return adChoiceAsset;
    }

    /**
     * Binds the ad to a shown container and does nothing when adView is null. Adapter ads hand the
     * container, anchor and list to the mediation loader. The ad's own ads add their ad-choice
     * icon, start a video if present, and wire click listeners. Both paths then start visibility
     * tracking.
     */
    public void registerImpression(VmaxAdView adView, RelativeLayout rl, View anchor, List<View> clickableViews) {

        if (adView != null) {
            this.adView = adView;
            this.container = rl;

            // Click and touch listeners already on the given views are removed first, so a reused
            // layout does not keep handlers from an earlier binding.
            if (clickableViews != null) {
                for (int i = 0; i < clickableViews.size(); i++) {
                    if (clickableViews.get(i) != null) {
                        clickableViews.get(i).setOnClickListener(null);
                        clickableViews.get(i).setOnTouchListener(null);
                    }
                }
            }

            // Only the ad's own ads get this class's ad-choice icon; adapter ads get theirs from
            // renderNativeAd's network branches.
            if (hasAdChoiceUrl() && !isAdapterAd) {
                addAdChoiceView(rl);
            }

            Log.i("vmax", "registerImpression from NativeAd");

            if (isAdapterAd) {
                tracker.handleImpression(rl, anchor, clickableViews);
                adView.nativeImpressionRegistered = true;
                adView.onNativeAdShown();
            } else {
                adView.nativeImpressionRegistered = true;
                adView.onNativeAdShown();
                NativeMediaView mediaView;
                if (adData != null && adData.has("mediaView")) {
                    Log.d("vmax", "Launching Native video ad ");
                    // The media view gets its link from resolveClickUrl, which checks that the
                    // device can open "linkUrl", whereas click listeners use linkUrl unchecked and
                    // fall back only at click time.
                    mediaView = (NativeMediaView) getMediaView();
                    videoView = mediaView;
                    mediaView.setLinkURL(resolveClickUrl());
                    mediaView.autoStartIfVisible();
                }

                // The anchor is the view whose children or descendants are checked in
                // registerClickListeners.
                registerClickListeners(anchor, clickableViews);
            }
            // Runs after listeners are wired, so an ad already on screen can fire its impression
            // right away.
            trackVisibility();
        }
    }

    /**
     * Fills the host layout, which is found by view tags, from the payload and then calls
     * registerImpression. The express path skips all tag binding and registers a full-size child
     * container. Any exception stops rendering where it happened, leaving the layout partly
     * filled.
     */
    public void renderNativeAd(VmaxAdView adView, RelativeLayout adContainer, RelativeLayout progressBar) {
        try {
            this.adView = adView;
            boolean clickable = false;
            // Reset on each render so download states from an earlier render cannot affect
            // refreshAdChoice.
            loadStates = new HashMap<String, Boolean>();
            // The view with id 111 is the container this method creates for the express path;
            // other paths remove it if present.
            RelativeLayout flipContainer = (RelativeLayout) adContainer.findViewById(111);
            adContainer.setVisibility(View.VISIBLE);

            if (getNetworkName() != null && getNetworkName().equals("admob") && getAdType().equalsIgnoreCase("EXPRESS_AD")) {
                if (null == flipContainer) {
                    flipContainer = new RelativeLayout(context);
                    flipContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    adContainer.addView(flipContainer);
                    flipContainer.setId(111);
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // networkType can only be "admob" after setAdNetwork, which also sets isAdapterAd,
                // so this registration always takes the mediation-loader path with no click list.
                registerImpression(this.adView, flipContainer, flipContainer, null);
            } else {
                if (null != flipContainer) {
                    adContainer.removeView(flipContainer);
                }

                ImageView imageView;
                ImageView imageView1;
                ImageView imageView2;
                ImageView imageView3;
                HashSet<ImageLoadRequest> loadRequests = new HashSet<ImageLoadRequest>();
                TextView title = null;
                // Collects only tagged views whose isClickable() is true; this list decides which
                // views registerClickListeners wires.
                List<View> clickableViews = new ArrayList<View>();
                AdImage icon = this.getIconAsset();
                if (icon != null) {
                    imageView3 = (ImageView) adContainer.findViewWithTag("NativeIcon");
                    String url = icon.getUrl();
                    if (imageView3 != null) {
                        if (url != null && !TextUtils.isEmpty(url)) {
                            Log.d("vmax", "icon URL=" + url);
                            imageView3.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            // The icon is requested at 48x48 and scaled to fit; a missing or empty
                            // URL queues nothing.
                            loadRequests.add(new ImageLoadRequest(url, imageView3, 48, 48));
                        }
                    }
                    if (imageView3 != null && imageView3.isClickable()) {
                        clickable = true;
                        clickableViews.add(imageView3);
                    }
                }
                String nativeTitle;
                TextView descriptionTextView;
                if ((nativeTitle = this.getTitle()) != null) {
                    TextView titleTextView = (TextView) adContainer.findViewWithTag("NativeTitle");
                    if (titleTextView != null) {
                        titleTextView.setText(nativeTitle);
                        if (titleTextView.isClickable()) {
                            clickable = true;
                            clickableViews.add(titleTextView);
                        }
                    }
                    title = titleTextView;
                }
                if ((nativeTitle = this.getDescription()) != null) {
                    // The layout must use this exact tag, spelled "NativeDescrition", for the
                    // description to be bound.
                    descriptionTextView = (TextView) adContainer.findViewWithTag("NativeDescrition");
                    if (descriptionTextView != null) {
                        descriptionTextView.setText(nativeTitle);
                        if (descriptionTextView.isClickable()) {
                            clickable = true;
                            clickableViews.add(descriptionTextView);
                        }
                    }
                }
                String buttonTitle;
                Button cta;
                if ((buttonTitle = this.getCtaText()) != null) {
                    cta = (Button) adContainer.findViewWithTag("NativeCTA");
                    if (cta != null) {
                        // The button's touch listener is cleared so only the click handler set
                        // later responds.
                        cta.setOnTouchListener(null);
                        cta.setText(buttonTitle);
                        if (cta.isClickable()) {
                            clickable = true;
                            clickableViews.add(cta);
                        }
                    }
                }
                RelativeLayout mediaLayout = (RelativeLayout) adContainer.findViewWithTag("NativeMediaLayout");
                boolean hasMainImage = false;
                // Each tag found replaces imageView2, so the display view follows banner, then
                // tile, then medium, then main order of preference. The asset chosen below follows
                // the reverse order. Example: a layout with both "NativeImageMain" and
                // "NativeImageBanner" gets the main asset loaded into the banner view.
                imageView2 = null;
                imageView = (ImageView) adContainer.findViewWithTag("NativeImageMain");
                if (imageView != null) {
                    hasMainImage = true;
                    imageView2 = imageView;
                }
                boolean hasMediumImage = false;
                imageView1 = (ImageView) adContainer.findViewWithTag("NativeImageMedium");
                if (imageView1 != null) {
                    hasMediumImage = true;
                    imageView2 = imageView1;
                }
                boolean hasTileImage = false;
                imageView = (ImageView) adContainer.findViewWithTag("NativeImageTile");
                if (imageView != null) {
                    hasTileImage = true;
                    imageView2 = imageView;
                }
                boolean hasBannerImage = false;
                imageView = (ImageView) adContainer.findViewWithTag("NativeImageBanner");
                if (imageView != null) {
                    hasBannerImage = true;
                    imageView2 = imageView;
                }
                // For "facebook", the media object is shown only if the Facebook MediaView class
                // can be loaded, and it then replaces the static image.
                if (this.getMediaView() != null && (this.getNetworkName() != null) && (this.getNetworkName().equals("facebook")) && mediaLayout != null) {
                    Object mainAdView = null;
                    if (mediaLayout != null) {
                        try {
                            Class.forName("com.facebook.ads.MediaView");
                            hasFacebookMediaView = true;
                        } catch (Exception e) {
                            Log.d("vmax", "Exception while rendering Facebook MediaView");
                            hasFacebookMediaView = false;
                        }

                        if (hasFacebookMediaView) {
                            try {
                                mainAdView = this.getMediaView();
                            } catch (Exception e2) {
                            }
                        }

                        if (mainAdView != null) {
                            if (mediaLayout != null) {
                                mediaLayout.removeAllViews();
                                mediaLayout.addView((RelativeLayout) mainAdView);
                                mediaLayout.setVisibility(View.VISIBLE);
                                if (imageView2 != null) {
                                    imageView2.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } else if ((this.getMediaView() != null) && (this.getNetworkName() != null) && (this.getNetworkName().equals("flurry")) && mediaLayout != null) {
                    if (mediaLayout != null) {
                        View mainAdView = (View) this.getMediaView();
                        if (mainAdView != null && mediaLayout != null) {
                            mediaLayout.removeAllViews();
                            mediaLayout.addView(mainAdView);
                            mediaLayout.setVisibility(View.VISIBLE);
                            if (imageView2 != null) {
                                imageView2.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if ((this.getMediaView() != null) && (this.getNetworkName() != null) && (this.getNetworkName().equals("Vmax")) && mediaLayout != null) {
                    NativeMediaView mediaView = (NativeMediaView) this.getMediaView();
                    if (mediaLayout != null) {
                        mediaLayout.removeAllViews();
                        mediaLayout.addView(mediaView);
                        mediaLayout.setVisibility(View.VISIBLE);
                    }
                    if (imageView2 != null) {
                        imageView2.setVisibility(View.GONE);
                    }
                } else if (imageView2 != null) {
                    if (mediaLayout != null) {
                        mediaLayout.removeAllViews();
                        mediaLayout.setVisibility(View.GONE);
                    }
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (hasMainImage) {
                        AdImage imageMain = this.getMainAsset();
                        if (imageMain != null && imageMain.getUrl() != null && !TextUtils.isEmpty(imageMain.getUrl())) {
                            String imgUrl = imageMain.getUrl();
                            Log.d("vmax", "Main URL=" + imgUrl);
                            loadRequests.add(new ImageLoadRequest(imgUrl, imageView2, 320, 200));
                        } else {
                            Log.d("vmax", "Attempting fallback for imageMain");
                            this.addFallbackImage(imageView2, loadRequests);
                        }
                    } else if (hasMediumImage) {
                        AdImage imageMedium = this.getMediumAsset();
                        if (imageMedium != null && imageMedium.getUrl() != null && !TextUtils.isEmpty(imageMedium.getUrl())) {
                            Log.d("vmax", "Medium URL=" + imageMedium.getUrl());
                            loadRequests.add(new ImageLoadRequest(imageMedium.getUrl(), imageView2, 320, 200));
                        } else {
                            Log.d("vmax", "Attempting fallback for imageMedium");
                            this.addFallbackImage(imageView2, loadRequests);
                        }
                    } else if (hasTileImage) {
                        AdImage imageTile = this.getTileAsset();
                        if (imageTile != null && imageTile.getUrl() != null && !TextUtils.isEmpty(imageTile.getUrl())) {
                            Log.d("vmax", "Tile URL=" + imageTile.getUrl());
                            loadRequests.add(new ImageLoadRequest(imageTile.getUrl(), imageView2, 320, 200));
                        } else {
                            Log.d("vmax", "Attempting fallback for imageTile");
                            this.addFallbackImage(imageView2, loadRequests);
                        }
                    } else if (hasBannerImage) {
                        AdImage imageBanner = this.getBannerAsset();
                        if (imageBanner != null && imageBanner.getUrl() != null && !TextUtils.isEmpty(imageBanner.getUrl())) {
                            Log.d("vmax", "Banner URL=" + imageBanner.getUrl());
                            loadRequests.add(new ImageLoadRequest(imageBanner.getUrl(), imageView2, 320, 200));
                        } else {
                            Log.d("vmax", "Attempting fallback for imageBanner");
                            this.addFallbackImage(imageView2, loadRequests);
                        }
                    }
                    if (imageView2.isClickable()) {
                        clickable = true;
                        clickableViews.add(imageView2);
                    }
                }
                // If no bound view was clickable, the title is added even though its own clickable
                // flag is off, so the ad keeps at least one click target when a title exists.
                if (!clickable) {
                    if (null != title) {
                        // Fallback for making a view clickable.
                        Log.d("vmax", "Making TitleView Clickable");
                        clickableViews.add(title);
                    }
                }
                //Load all images in background
                ImageLoadTask loadTask = new ImageLoadTask(loadRequests);
                // Success and failure both mark "mainElements" as done, so a failed image does not
                // hold back the ad-choice readiness signal.
                loadTask.setCallback(new ImageDownloadCallback() {
                    @Override
                    public void onDownloadSuccess() {
                        if (loadStates != null) {
                            loadStates.put("mainElements", true);
                        }
                        refreshAdChoice();
                    }

                    @Override
                    public void onDownloadFailed() {
                        if (loadStates != null) {
                            loadStates.put("mainElements", true);
                        }
                        refreshAdChoice();
                    }
                });
                //Loading has been queued,set state to false
                if (loadRequests.size() > 0 && loadStates != null) {
                    loadStates.put("mainElements", false);
                }
                loadTask.execute();

                //handle sponsoredby
                String sponsoredBy;
                TextView adSourceView = (TextView) adContainer.findViewWithTag("AdSource");
                // Only "flurry" shows the "sponsored" text; it is hidden for other networks and
                // when that value is null.
                if ((this.getNetworkName() != null) && (this.getNetworkName().equals("flurry"))) {
                    //only pick sponsored by for flurry
                    if (adSourceView != null) {
                        if ((sponsoredBy = getSponsoredBy()) != null) {
                            adSourceView.setVisibility(View.VISIBLE);
                            adSourceView.setText(sponsoredBy);
                        } else {
                            adSourceView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (adSourceView != null) {
                        adSourceView.setVisibility(View.GONE);
                    }
                }

                //handle adchoice
                FrameLayout adChoiceContainer = (FrameLayout) adContainer.findViewWithTag("NativeAdchoice");
                // Each network supplies its own ad-choice content. "facebook" and "flurry"
                // download an icon; "admob" adds a provided view. All others hide the container,
                // and the ad's own ads get their icon from addAdChoiceView during
                // registerImpression.
                if ((this.getNetworkName() != null) && (this.getNetworkName().equals("facebook"))) {
                    //pick up adchoice from facebook
                    if (this.getAdChoiceAsset() != null && adChoiceContainer != null) {
                        ImageView addChoiceImg = new ImageView(context);
                        if (this.getAdChoiceAsset().getUrl() != null && !TextUtils.isEmpty(this.getAdChoiceAsset().getUrl())) {
                            String adChoiceUrl = this.getAdChoiceAsset().getUrl();
                            Log.d("vmax", "Facebook adchoice icon=" + adChoiceUrl);
                            HashSet<ImageLoadRequest> reqset = new HashSet<ImageLoadRequest>();
                            reqset.add(new ImageLoadRequest(adChoiceUrl, addChoiceImg, 15, 15));
                            ImageLoadTask adloadTask = new ImageLoadTask(reqset);
                            adloadTask.setCallback(new ImageDownloadCallback() {
                                @Override
                                public void onDownloadSuccess() {
                                    if (loadStates != null) {
                                        loadStates.put("fbAdchoice", true);
                                    }
                                    refreshAdChoice();
                                }

                                @Override
                                public void onDownloadFailed() {
                                    if (loadStates != null) {
                                        loadStates.put("fbAdchoice", true);
                                    }
                                    refreshAdChoice();
                                }
                            });
                            if (reqset.size() > 0 && loadStates != null) {
                                loadStates.put("fbAdchoice", false);
                            }
                            adloadTask.execute();
                        }
                        // This click opens "adChoiceUrl", a different key from the
                        // "adchoiceActionURL" read by hasAdChoiceUrl, and does nothing when that
                        // key is absent.
                        addChoiceImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (getAdChoiceClickUrl() == null) {
                                    return;
                                }
                                Uri uri = Uri.parse(getAdChoiceClickUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                            }
                        });
                        addChoiceImg.setVisibility(View.VISIBLE);
                        adChoiceContainer.removeAllViews();
                        adChoiceContainer.addView(addChoiceImg);
                        adChoiceContainer.setVisibility(View.VISIBLE);
                    }
                } else if ((this.getNetworkName() != null) && (this.getNetworkName().equals("flurry"))) {
                    //pick up adchoice from flurry
                    if (this.getAdChoiceAsset() != null && adChoiceContainer != null) {
                        ImageView addChoiceImg = new ImageView(context);
                        // The flurry icon is tagged "AdChoiceImage" and gets no click listener
                        // here.
                        addChoiceImg.setTag("AdChoiceImage");
                        if (this.getAdChoiceAsset().getUrl() != null && !TextUtils.isEmpty(this.getAdChoiceAsset().getUrl())) {
                            String adChoiceUrl = this.getAdChoiceAsset().getUrl();
                            Log.d("vmax", "Flurry adchoice icon=" + adChoiceUrl);
                            HashSet<ImageLoadRequest> reqset = new HashSet<ImageLoadRequest>();
                            reqset.add(new ImageLoadRequest(adChoiceUrl, addChoiceImg, 15, 15));
                            ImageLoadTask adloadTask = new ImageLoadTask(reqset);
                            adloadTask.setCallback(new ImageDownloadCallback() {
                                @Override
                                public void onDownloadSuccess() {
                                    if (loadStates != null) {
                                        loadStates.put("flurryAdchoice", true);
                                    }
                                    refreshAdChoice();
                                }

                                @Override
                                public void onDownloadFailed() {
                                    if (loadStates != null) {
                                        loadStates.put("flurryAdchoice", true);
                                    }
                                    refreshAdChoice();
                                }
                            });
                            if (reqset.size() > 0 && loadStates != null) {
                                loadStates.put("flurryAdchoice", false);
                            }
                            adloadTask.execute();
                        }

                        addChoiceImg.setVisibility(View.VISIBLE);
                        adChoiceContainer.removeAllViews();
                        adChoiceContainer.addView(addChoiceImg);
                        adChoiceContainer.setVisibility(View.VISIBLE);
                    }
                } else if ((this.getNetworkName() != null) && (this.getNetworkName().equals("admob"))) {
                    //pick up adchoice from admob
                    if (adChoiceContainer != null) {
                        adChoiceContainer.removeAllViews();
                    }
                    // A provided view that is neither of the two accepted types is not added, but
                    // the container is still made visible.
                    if (this.getAdChoiceView() != null && adChoiceContainer != null) {
                        if (this.getAdChoiceView() instanceof NativeAppInstallAdView)
                            adChoiceContainer.addView((NativeAppInstallAdView) this.getAdChoiceView());
                        else if (this.getAdChoiceView() instanceof NativeContentAdView)
                            adChoiceContainer.addView((NativeContentAdView) this.getAdChoiceView());
                        Log.i("vmax", "add admob adchoice  :");
                        adChoiceContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (adChoiceContainer != null) {
                        adChoiceContainer.removeAllViews();
                        adChoiceContainer.setVisibility(View.GONE);
                    }
                }

                this.adView.setVisibility(View.VISIBLE);
                // The ad container serves as both the measured container and the anchor, together
                // with the clickable views collected above.
                registerImpression(this.adView, adContainer, adContainer, clickableViews);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdChoiceListener(TileCallback adChoiceListener) {
        this.adChoiceListener = adChoiceListener;
    }

    /**
     * Marks the ad as mediated and derives networkType from case-sensitive substrings of the class
     * name, taking the first match in the order shown. Example: a class name containing
     * "FaceBookNative" gives "facebook". An unmatched or null name gives "Vmax", yet isAdapterAd
     * stays true.
     */
    public void setAdNetwork(String cls, AdMediationLoader loader) {
        tracker = loader;
        isAdapterAd = true;
        adClassName = cls;
        if (adClassName != null) {
            if (adClassName.indexOf("GooglePlayServicesNative") != -1) {
                networkType = "admob";
            } else if (adClassName.indexOf("Inmobi") != -1) {
                networkType = "inmobi";
            } else if (adClassName.indexOf("FaceBookNative") != -1) {
                networkType = "facebook";
            } else if (adClassName.indexOf("FlurryNative") != -1) {
                networkType = "flurry";
            } else {
                networkType = "Vmax";
            }
        } else {
            networkType = "Vmax";
        }
    }

    /**
     * Lets callers check whether the host layout has a "NativeMediaLayout" slot before rendering.
     */
    public boolean hasMediaLayout(RelativeLayout adContainer) {
        boolean mediaLayoutPresent = false;
        RelativeLayout mediaLayout = (RelativeLayout) adContainer.findViewWithTag("NativeMediaLayout");
        if (mediaLayout != null) {
            mediaLayoutPresent = true;
        }
        return mediaLayoutPresent;
    }

    /**
     * Picks the link for the video view. "linkUrl" is used unless it is null, empty or unopenable
     * on this device and a "linkFallback" exists; without "linkUrl", the fallback is returned.
     * Example: a linkUrl no installed app can open, plus a linkFallback, returns the fallback. The
     * same linkUrl without a fallback is returned unchanged.
     */
    private String resolveClickUrl() {

        if (adData != null) {
            if (adData.has("linkUrl")) {
                String clickableUrl = null;
                try {
                    clickableUrl = (String) getJsonValue("linkUrl");
                    Log.i("vmax", "Native click url: " + clickableUrl);
                    // Falls back when the primary url is missing or no app can open it
                    if ((clickableUrl == null || clickableUrl.equals("") || !IntentUtils.canHandleUrl(context, clickableUrl)) && adData.has("linkFallback")) {
                        clickableUrl = (String) getJsonValue("linkFallback");
                        Log.i("vmax", "Native fallback click url: " + clickableUrl);
                    }
                    return clickableUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                    return clickableUrl;
                }
            } else if (adData.has("linkFallback")) {
                try {
                    String fallbackUrl = (String) getJsonValue("linkFallback");
                    Log.i("vmax", "Native Fallback click url: " + fallbackUrl);
                    return fallbackUrl;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Reads "desc2"; nothing in this class binds it to a view.
     */
    public String getSecondaryDescription() {
        String secondaryDescription = null;
        if (adData != null && adData.has("desc2")) {
            try {
                secondaryDescription = (String) adData.get("desc2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return secondaryDescription;
    }

    /**
     * Reads "sponsored"; renderNativeAd shows it only for "flurry".
     */
    public String getSponsoredBy() {
        String sponsoredBy = null;
        if (adData != null && adData.has("sponsored")) {
            try {
                sponsoredBy = (String) adData.get("sponsored");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sponsoredBy;
    }

    /**
     * Returns the "adChoiceUrl" value used by the facebook ad-choice icon, or null when absent.
     */
    public String getAdChoiceClickUrl() {
        String adChoiceClickUrl = null;
        if (adData != null && adData.has("adChoiceUrl")) {
            try {
                adChoiceClickUrl = (String) adData.get("adChoiceUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return adChoiceClickUrl;
    }

    public String getNetworkName() {
        return networkType;
    }

    /**
     * Video ads pause right away; other ads schedule a re-check so the hidden state is reported
     * from a fresh measurement.
     */
    public void onPause() {
        if (videoView != null) {
            videoView.pauseVideo();
        } else {
            scheduleScrollCheck();
        }
    }


    /**
     * A video resumes, with a visible notice, only if it reports being expanded; otherwise a
     * delayed re-check decides the state.
     */
    public void onResume() {
        if (videoView != null && videoView.isExpanded()) {
            if (adView != null) {
                adView.onNativeAdVisible();
            }
            videoView.resumeVideo();
        } else {
            scheduleScrollCheck();
        }
    }

    /**
     * Runs on each scroll of the observed tree and from delayed checks, and requires a non-null
     * adData. While "onConfigChangeHappened" is true the measurement is skipped and the flag is
     * removed 1000 ms later. Otherwise the container is measured when there is no video or the
     * video is not expanded.
     */
    @Override
    public void onScrollChanged() {
        boolean configChangedHappened = false;
        try {
            // A value that is not a Boolean throws when cast, and the outer catch logs it,
            // skipping this check.
            if (adData.has("onConfigChangeHappened")) {
                configChangedHappened = (Boolean) getJsonValue("onConfigChangeHappened");
            }
            if (configChangedHappened) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            adData.remove("onConfigChangeHappened");
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            } else if (videoView == null || !videoView.isExpanded()) {
                int visibility = getVisiblePercent(container);
                fireImpressionIfVisible(visibility);
                if (videoView != null) {
                    controlVideoPlayback(visibility, videoView);
                } else {
                    // Example: at 70 percent the visible notice is sent once. A later 20 percent
                    // sends hidden once, and scrolling back to 60 sends visible again.
                    if (visibility >= 50) {
                        if (!visibleFlag && adView != null) {
                            visibleFlag = true;
                            hiddenFlag = false;
                            adView.onMediaProgress(2);
                            adView.onNativeAdVisible();
                        }
                    } else {
                        if (!hiddenFlag && adView != null) {
                            visibleFlag = false;
                            hiddenFlag = true;
                            adView.onMediaProgress(1);
                            adView.onNativeAdHidden();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroll tracking is re-registered on every attach; it uses the stored container rather than
     * the view passed in.
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        registerScrollObserver(container);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Removing the listener on detach keeps the observer from calling back into a container
        // that is off screen.
        unregisterScrollObserver(container);
    }

    /**
     * Does nothing until an ad view has been bound by render or registration.
     */
    public void showAdView() {
        if (adView != null) {
            adView.onNativeAdShown();
        }
    }

    /**
     * Does nothing when no ad view has been bound.
     */
    public void dismissAd() {
        if (adView != null) {
            adView.l();
        }
    }

    /**
     * Takes a single measurement that does not update visibleFlag or hiddenFlag and does not fire
     * the impression, so repeated calls can send the visible notice repeatedly. A null container
     * gives -1 and sends nothing.
     */
    public void checkNonVideoVisibility() {
        int visibility = getVisiblePercent(container);
        if (visibility >= 50) {
            if (adView != null) {
                Log.d("vmax", "Native Ad: Non video: VISIBLE ");
                adView.onMediaProgress(2);
                adView.onNativeAdVisible();
            }
        }
    }
}
