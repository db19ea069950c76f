/*
 * Shows a native ad either as a small tappable tile or as a full-screen popup with title, call to
 * action, images and an optional media view. The constructor records the screen size and builds
 * one focusable PopupWindow. renderAd sizes a tile container and calls renderIntoContainer, which
 * picks asset URLs into three-slot spec arrays, inflates a portrait and a landscape layout, and
 * passes both to bindLayouts. bindLayouts fills the views, queues image requests and runs one
 * ImageLoadTask, whose result reaches the TileCallback. Tapping the tile calls showPopup, rotation
 * goes through onConfigurationChanged, and the static VmaxAdView video-maximized flags switch
 * rendering to popup mode.
 */
package zalvonor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;

import zalvonor.NativeMediaView.VideoViewListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VmaxNativeIcon {

	/**
	 * Overwritten from nativeAd on each render; bindLayouts writes them into both layouts.
	 */
	private String title = "";
	private String cta = "";
	private String description = "";
	/**
	 * Source of every asset URL, text and media view. It is destroyed before the listener hears of
	 * an exception or a missing iconType asset; image download failures are reported without
	 * destroying it.
	 */
	private VmaxNativeAd nativeAd;

	/**
	 * Hold nativeAd.getMediaView() results when the media view class loaded. When both are
	 * non-null, no fallback still image is chosen, and setMediaLayout places them for the partner
	 * "facebook".
	 */
	private Object portraitFbMediaView = null;
	private Object landscapeFbMediaView = null;
	/**
	 * Read once in the constructor. Comparisons against it pick per-partner visibility, impression
	 * registration and close handling; a null value takes the generic branches.
	 */
	private String partnerName;
	/**
	 * Click target of both adchoice image views, read once in the constructor; when it is null or
	 * empty, tapping them does nothing.
	 */
	private String adChoiceUrl;
	// Collections
	private HashSet<ImageLoadRequest> imageRequests;
	/**
	 * Null means every ready or error report is skipped, and on success nativeImagesLoaded and
	 * showAdView are skipped too.
	 */
	private TileCallback listener;

	/**
	 * Picks both the asset used for the tile and popup icon and the tile size in renderAd.
	 */
	private String iconType = "imageIcon";

	/**
	 * The adView context as given, not unwrapped from MutableContextWrapper. It is used for id
	 * lookups, for building the tile ImageView and for starting adchoice intents.
	 */
	private Context context;
	private VmaxAdView adView;
	// Image views
	private ImageView portraitIcon, landscapeIcon;
	private ImageView portraitImage, landscapeImage;
	private ImageView portraitCloseButton, landscapeCloseButton;
	private TextView portraitDesc, landscapeDesc;

	private TextView landscapeTitle;
	private TextView portraitSponsored, landscapeSponsored;
	
	private Button portraitCta, landscapeCta;
	// Custom variables
	private int screenWidth, screenHeight;
	/**
	 * Copies of the construction-time screen size that decide which landscape layout is inflated.
	 */
	private int initialHeight, initialWidth;
	/**
	 * Recorded when the layouts are inflated; bindLayouts uses them to size the close button and
	 * the landscape title.
	 */
	private boolean largePortrait = false, largeLandscape = false;
	/**
	 * Raised by onConfigurationChanged just before it dismisses the popup, and cleared by the
	 * dismiss listener.
	 */
	private boolean configChanging;
	/**
	 * One window for the whole life of this object; rotation and re-show only swap its content
	 * view.
	 */
	private PopupWindow popupWindow;
	/**
	 * True only when the media view class loaded and its constructor succeeded.
	 */
	private boolean hasMediaView;
	/**
	 * Set by renderAd and reused as the size of the tile ImageView in bindLayouts.
	 */
	private ViewGroup.LayoutParams imageLayoutParams;
	/**
	 * The tile's parent in tile mode; it stays null until renderIntoContainer runs.
	 */
	private ViewGroup adContainer;
	/**
	 * After bindLayouts these are the same objects as portraitLayout and landscapeLayout. They are
	 * registered for impressions and searched for tagged close buttons.
	 */
	private RelativeLayout portraitContainer, landscapeContainer;
	private RelativeLayout portraitLayout, landscapeLayout;
	/**
	 * The "fb_media_view" slots, which setMediaLayout fills with the current media or video view.
	 */
	private RelativeLayout portraitMediaView;
	private RelativeLayout landscapeMediaView;
	/**
	 * Stops showPopup and the minimized handlers from registering click views more than once,
	 * except that showPopup always re-registers for "flurry".
	 */
	private boolean popupShownOnce;
	/**
	 * The tile view, created in bindLayouts only when no video is maximized; tapping it opens the
	 * popup.
	 */
	private ImageView mainImageView;
	/**
	 * The media class found by reflection; setMediaLayout looks up setAutoplay on it.
	 */
	private Class mediaViewClass = null;
	private Object mediaViewInstance = null;

	private String popupStyleName = "vmax_iconPopup";
	/**
	 * When null, renderFallbackAd resets the popup background to an empty ColorDrawable.
	 */
	private String customStyleName = null;
	/**
	 * For partner "Vmax", both hold results of separate getMediaView calls cast to
	 * NativeMediaView.
	 */
	private NativeMediaView portraitVideoView = null;
	private NativeMediaView landscapeVideoView = null;
	private ImageView portraitAdChoice, landscapeAdChoice;
	private TextView landscapeSourceText;
	private TextView portraitSourceText;
	/**
	 * True only after showAtLocation succeeds. The close buttons and the back key set it false;
	 * dismissPopup alone does not.
	 */
	private boolean popupVisible = false;

	/**
	 * The context of adView must be an Activity or a MutableContextWrapper around one, otherwise
	 * the Activity cast below throws out of the constructor.
	 */
	public VmaxNativeIcon(VmaxAdView adView, VmaxNativeAd nativeAd) {
		this.nativeAd = nativeAd;
		partnerName = nativeAd.getNetworkName();
		adChoiceUrl = nativeAd.getAdChoiceClickUrl();
		Log.i("vmax", "nativeAdPartner: " + partnerName);
		this.adView = adView;
		context = this.adView.getContext();
		try {
			// Class.forName throws when the media library is absent. The catch then clears all
			// three media fields, so later code treats the feature as missing, and a failing
			// constructor lands there too.
			mediaViewClass = Class.forName("com.facebook.ads.MediaView");
			Constructor mediaConstructor = mediaViewClass.getConstructor(Context.class);
			mediaViewInstance = mediaConstructor.newInstance((Context)this.adView.getContext());
			hasMediaView = true;
		} catch (Exception e) {
			Log.i("vmax", "VmaxNativeIcon check mediaview class exception: " + e.getMessage());
			hasMediaView = false;
			mediaViewClass = null;
			mediaViewInstance = null;
		}

		// Width and height of -1 are MATCH_PARENT, so the popup covers the window, and true makes
		// it focusable, which the back-key listener needs. adView is only the first content view;
		// each show replaces it.
		popupWindow = new PopupWindow(this.adView, -1, -1, true);
		// An empty ColorDrawable gives the popup a transparent background.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		// getIdentifier returns 0 when the style is absent, and an animation style of 0 means the
		// popup opens and closes without animation.
		popupWindow.setAnimationStyle(this.adView.getContext().getResources()
				.getIdentifier("vmax_iconPopup", "style", this.adView.getContext().getPackageName()));
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// The guard returns early, leaving playback alone, only for partner "Vmax" with
				// all four video fields set. Because && binds tighter than ||, it reads (landscape
				// && landscapeVideoView.expanded) || portraitVideoView.expanded. In portrait with
				// landscape expanded and portrait not, that is (false && true) || false, so the
				// video is paused. An expanded portrait view returns early in either orientation.
				Log.i("vmax", "native icon popup dismissed");
				// if Vmax native video ad is on full screen ,then do not pause video.
				if (partnerName != null && partnerName.equals("Vmax")
						&& portraitVideoView != null && portraitMediaView != null
						&& landscapeMediaView != null && landscapeVideoView != null
						&& ((adView.getContext().getResources().getConfiguration().orientation == 2)
							&& landscapeVideoView.expanded || portraitVideoView.expanded)) {
					return;
				}
				// Cleared on every dismiss that gets past the early return.
				if (configChanging) {
					configChanging = false;
				}
				if (partnerName != null && partnerName.equals("Vmax")
						&& portraitVideoView != null && portraitMediaView != null
						&& landscapeMediaView != null && landscapeVideoView != null) {
					// 2 is Configuration.ORIENTATION_LANDSCAPE; only the video of the current
					// orientation is paused.
					if (adView.getContext().getResources().getConfiguration().orientation == 2) {
						landscapeVideoView.pauseVideo();
					} else {
						portraitVideoView.pauseVideo();
					}
				}

			}
		});

		DisplayMetrics metrics = new DisplayMetrics();

		// This local shadows the field. A MutableContextWrapper is unwrapped because only its base
		// can be cast to Activity to reach the WindowManager.
		Context context = this.adView.getContext();
		if (context instanceof MutableContextWrapper) {
			context = ((MutableContextWrapper) context).getBaseContext();
		}

		((Activity) (context)).getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Pixel sizes in the orientation current at construction. They are never refreshed on
		// rotation, so every later layout choice uses these values.
		screenWidth = metrics.widthPixels;
		Log.i("vmax", "Icon device width: " + screenWidth);
		screenHeight = metrics.heightPixels;
		Log.i("vmax", "Icon device height: " + screenHeight);

		initialHeight = screenHeight;
		initialWidth = screenWidth;

	}// end of Constructor.

	/**
	 * Makes a view tagged "vmaxAdClose" anywhere under the given view close the popup. If there is
	 * no such view, nothing is bound, and any exception, such as the tagged view not being an
	 * ImageView, is swallowed.
	 */
	private void bindCloseButton(View _adContainer) {

		try {
			ImageView closeButton = (ImageView) _adContainer.findViewWithTag("vmaxAdClose");
			if (closeButton != null) {
				closeButton.setClickable(true);
				closeButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dismissPopup();
					}
				});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Render into provided Container (if any)
	 *
	 * @param _adContainer
	 */
	private void renderIntoContainer(ViewGroup _adContainer) {

		// Any exception in the asset choice or inflation destroys the ad view and reports its
		// message through onTileError.
		try {

			// Stored so that bindLayouts can add the tile to it and pass it to onTileReady.
			adContainer = _adContainer;

			// Only the asset named by iconType is tried, and a missing URL does not fall through
			// to another type. With iconType "imageMain" and only an icon asset, every branch
			// fails and the else reports "Cannot display imageMain ,Insufficient native
			// elements."; an unknown iconType always lands there.
			if (iconType.equals("imageIcon") && nativeAd.getIconAsset() != null
					&& nativeAd.getIconAsset().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIconAsset().getUrl())) {

				// Slots are URL, width and height: 48x48 for the icon and 320x200 for the larger
				// assets. Slot 0 being set is what lets bindLayouts go past its portraitImageSpec
				// check.
				portraitImageSpec[0] = nativeAd.getIconAsset().getUrl();
				portraitImageSpec[1] = 48;
				portraitImageSpec[2] = 48;

				// Fills iconImageSpec on its own, so the icon views in the layouts get an image
				// even when iconType chose a different asset.
				loadIconImages();

			} else if (iconType.equals("imageMain") && nativeAd.getMainAsset() != null
					&& nativeAd.getMainAsset().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMainAsset().getUrl())) {

				portraitImageSpec[0] = nativeAd.getMainAsset().getUrl();
				portraitImageSpec[1] = 320;
				portraitImageSpec[2] = 200;

				loadIconImages();

			} else if (iconType.equals("imageMedium") && nativeAd.getMediumAsset() != null
					&& nativeAd.getMediumAsset().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMediumAsset().getUrl())) {

				portraitImageSpec[0] = nativeAd.getMediumAsset().getUrl();
				portraitImageSpec[1] = 320;
				portraitImageSpec[2] = 200;

				loadIconImages();

			} else if (iconType.equals("imageBanner") && nativeAd.getBannerAsset() != null
					&& nativeAd.getBannerAsset().getUrl() != null && !TextUtils.isEmpty(nativeAd.getBannerAsset().getUrl())) {

				portraitImageSpec[0] = nativeAd.getBannerAsset().getUrl();
				portraitImageSpec[1] = 320;
				portraitImageSpec[2] = 200;

				loadIconImages();

			} else if (iconType.equals("imageTile") && nativeAd.getTileAsset() != null
					&& nativeAd.getTileAsset().getUrl() != null && !TextUtils.isEmpty(nativeAd.getTileAsset().getUrl())) {

				portraitImageSpec[0] = nativeAd.getTileAsset().getUrl();
				portraitImageSpec[1] = 320;
				portraitImageSpec[2] = 200;

				loadIconImages();
			} else {

				if (nativeAd != null) {

					nativeAd.destroyAdView(adView);
				}

				if (listener != null) {
					// Assets not found Report Error
					listener.onTileError("Cannot display " + iconType + " ,Insufficient native elements.");
				}

				return;
			}

			// The main asset is the first choice for the popup's large image; medium and banner
			// are tried below only when no media views were obtained.
			if (nativeAd.getMainAsset() != null && nativeAd.getMainAsset().getUrl() != null
					&& !TextUtils.isEmpty(nativeAd.getMainAsset().getUrl())) {
				mainImageSpec[0] = nativeAd.getMainAsset().getUrl();
				mainImageSpec[1] = 320;
				mainImageSpec[2] = 200;
			}

			// hasMediaView only says the class loaded. getMediaView is called once per
			// orientation, and a throwing call leaves both fields null.
			if (hasMediaView) {
				try {
					portraitFbMediaView = nativeAd.getMediaView();
					landscapeFbMediaView = nativeAd.getMediaView();
				} catch (Exception e) {
					// Media View Setup exception
					portraitFbMediaView = null;
					landscapeFbMediaView = null;
				}

			} else {
				portraitFbMediaView = null;
				landscapeFbMediaView = null;
			}

			// For "Vmax" the media view must be a NativeMediaView, otherwise ClassCastException
			// reaches the outer catch and destroys the ad. The listeners close the popup while
			// keeping the video playing on expand, and return to the popup on collapse.
			if (partnerName != null && partnerName.equals("Vmax") && nativeAd.getMediaView() != null) {
				portraitVideoView = (NativeMediaView) nativeAd.getMediaView();
				landscapeVideoView = (NativeMediaView) nativeAd.getMediaView();
				portraitVideoView.setVmaxNativeVideoViewListener(new VideoViewListener() {

					@Override
					public void onExpand() {
						dismissPopup();
						portraitVideoView.resumeVideo();
					}

					@Override
					public void onCollapse() {
						Log.i("vmax", "onVideoMinimized");
						// Collapse is routed by the static flags: a maximized video goes through
						// the matching minimized handler, which dismisses the ad before showing
						// the popup. Otherwise showPopup runs, which does nothing while either
						// flag is set.
						if (VmaxAdView.landscapeVideoMaximized) {
							onLandscapeVideoMinimized();
						} else if (VmaxAdView.portraitVideoMaximized) {
							onPortraitVideoMinimized();
						} else {
							showPopup();
						}
					}

					@Override
					public void onLeave() {
						Log.i("vmax", "didVideoInteracted");
					}
				});

				// Same handling as the portrait listener, resuming the landscape view on expand.
				landscapeVideoView.setVmaxNativeVideoViewListener(new VideoViewListener() {

					@Override
					public void onExpand() {
						dismissPopup();
						landscapeVideoView.resumeVideo();
					}

					@Override
					public void onCollapse() {
						Log.i("vmax", "onVideoMinimized");
						if (VmaxAdView.landscapeVideoMaximized) {
							onLandscapeVideoMinimized();
						} else if (VmaxAdView.portraitVideoMaximized) {
							onPortraitVideoMinimized();
						} else {
							showPopup();
						}
					}

					@Override
					public void onLeave() {
						Log.i("vmax", "didVideoInteracted");
					}
				});
			}

			// With both media views present, the popup shows them, so no still image is chosen.
			// Otherwise medium, then banner, fill mainImageSpec only if slot 0 is still null. With
			// no main asset but a medium and a banner, the medium URL is used.
			if (portraitFbMediaView != null && landscapeFbMediaView != null) {
				Log.i("vmax", "get fb media image");

			} else {
				if (mainImageSpec[0] == null && nativeAd.getMediumAsset() != null
						&& nativeAd.getMediumAsset().getUrl() != null
						&& !TextUtils.isEmpty(nativeAd.getMediumAsset().getUrl())) {
					Log.i("vmax", "get other image: Medium");
					mainImageSpec[0] = nativeAd.getMediumAsset().getUrl();
					mainImageSpec[1] = 320;
					mainImageSpec[2] = 200;
				} else if (mainImageSpec[0] == null && nativeAd.getBannerAsset() != null
						&& nativeAd.getBannerAsset().getUrl() != null
						&& !TextUtils.isEmpty(nativeAd.getBannerAsset().getUrl())) {
					Log.i("vmax", "get other image: Banner");
					mainImageSpec[0] = nativeAd.getBannerAsset().getUrl();
					mainImageSpec[1] = 320;
					mainImageSpec[2] = 200;
				}
			}

			// Ad TITLE
			title = nativeAd.getTitle();
			// CTA Text
			this.cta = nativeAd.getCtaText();

			// Requested at 15x15; when the asset is absent, this render leaves adChoiceSpec as it
			// was.
			if (nativeAd.getAdChoiceAsset() != null && nativeAd.getAdChoiceAsset().getUrl() != null
					&& !TextUtils.isEmpty(nativeAd.getAdChoiceAsset().getUrl())) {
				adChoiceSpec[0] = nativeAd.getAdChoiceAsset().getUrl();
				adChoiceSpec[1] = 15;
				adChoiceSpec[2] = 15;
			}

			// Ad Description Text
			description = nativeAd.getDescription();

			LayoutInflater inflater = (LayoutInflater) adView.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The small portrait layout is used only when both dimensions are at most 480 px. A
			// 480x800 screen has height 800, so it gets "vmax_icon_480" with largePortrait true.
			if (screenWidth <= 480 && screenHeight <= 480) {
				largePortrait = false;
				Log.i("vmax", "Load 240x320 icon popup Ad");

				portraitLayout = (RelativeLayout) inflater.inflate(adView.getContext().getResources()
						.getIdentifier("vmax_icon", "layout", adView.getContext().getPackageName()), null);

			} else {
				largePortrait = true;
				Log.i("vmax", "Load 320x480 icon popup Ad");
				portraitLayout = (RelativeLayout) inflater.inflate(adView.getContext().getResources()
						.getIdentifier("vmax_icon_480", "layout", adView.getContext().getPackageName()), null);
			}

			// Height at least 480 and width at most 800 pick the small landscape layout. 480x800
			// passes (800 >= 480, 480 <= 800); 1080x1920 fails on 1080 > 800 and gets
			// "vmax_icon_480_landscape".
			if (initialHeight >= 480 && initialWidth <= 800) {
				Log.i("vmax", "Load 320x240 icon popup Ad");
				largeLandscape = false;
				landscapeLayout = (RelativeLayout) inflater.inflate(adView.getContext().getResources()
						.getIdentifier("vmax_icon_landscape", "layout", adView.getContext().getPackageName()), null);

			} else {
				Log.i("vmax", "Load 480x320 icon popup Ad");
				largeLandscape = true;
				landscapeLayout = (RelativeLayout) inflater.inflate(adView.getContext().getResources()
						.getIdentifier("vmax_icon_480_landscape", "layout", adView.getContext().getPackageName()),
						null);
			}

			// Both layouts are inflated without a parent and bound, so rotation can swap content
			// without inflating again.
			bindLayouts(portraitLayout, landscapeLayout);

		} catch (Exception e) {
			if (nativeAd != null) {

				nativeAd.destroyAdView(adView);
			}

			if (listener != null) {
				listener.onTileError(e.getMessage());
			}
		}
	}

	/**
	 * Bind the images top specified views.
	 */
	private void bindLayouts(final RelativeLayout _portraitLayout,
			final RelativeLayout _landscapeLayout) {

		// Views used with no null check must exist in both layouts: adchoice images, close
		// buttons, CTAs, descriptions, titles and media slots once media is laid out. A missing
		// one throws into the catch below, which destroys the ad.
		try {
			portraitContainer = _portraitLayout;
			landscapeContainer = _landscapeLayout;

			// Only the "admob" partner gets the "Icon" tag on both containers.
			if (partnerName != null && partnerName.equals("admob")) {
				portraitContainer.setTag("Icon");
				landscapeContainer.setTag("Icon");
			}

			// Ids are resolved by name at run time; for an unknown name getIdentifier returns 0
			// and findViewById returns null.
			TextView txtView = (TextView) _portraitLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_title", "id", adView.getContext().getPackageName()));
			portraitIcon = (ImageView) _portraitLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_icon", "id", adView.getContext().getPackageName()));
			portraitCta = (Button) _portraitLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_cta", "id", adView.getContext().getPackageName()));
			portraitImage = (ImageView) _portraitLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_image", "id", adView.getContext().getPackageName()));
			portraitAdChoice = (ImageView) _portraitLayout.findViewById(context.getResources()
					.getIdentifier("vmax_adchoice", "id", context.getPackageName()));

			portraitSponsored = (TextView) _portraitLayout.findViewById(context.getResources()
					.getIdentifier("vmax_sponsored", "id", context.getPackageName()));
			
			portraitSourceText = (TextView) _portraitLayout.findViewById(context.getResources()
					.getIdentifier("adSource", "id", context.getPackageName()));
			
			
			// Opens adChoiceUrl in whatever app handles ACTION_VIEW, started from the field
			// context.
			portraitAdChoice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						if (adChoiceUrl != null && !TextUtils.isEmpty(adChoiceUrl)){
							Uri uri = Uri.parse(adChoiceUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							context.startActivity(intent);
						}
				
				}
			});
			

			portraitCloseButton = (ImageView) _portraitLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_close_iconAd", "id", adView.getContext().getPackageName()));
			// The close button clears popupVisible first, because dismissPopup leaves it alone.
			portraitCloseButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupVisible = false;
					dismissPopup();
				}
			});

			// This slot hosts whichever media view setMediaLayout adds, for both "facebook" and
			// "Vmax".
			portraitMediaView = (RelativeLayout) _portraitLayout.findViewById(
					adView.getContext().getResources().getIdentifier("fb_media_view", "id", adView.getContext().getPackageName()));
			portraitDesc = (TextView) _portraitLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_desc", "id", adView.getContext().getPackageName()));

			landscapeTitle = (TextView) _landscapeLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_title", "id", adView.getContext().getPackageName()));
			landscapeIcon = (ImageView) _landscapeLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_icon", "id", adView.getContext().getPackageName()));
			landscapeCta =  (Button) _landscapeLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_cta", "id", adView.getContext().getPackageName()));
			landscapeImage = (ImageView) _landscapeLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_image", "id", adView.getContext().getPackageName()));
			landscapeCloseButton = (ImageView) _landscapeLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_close_iconAd", "id", adView.getContext().getPackageName()));
			landscapeCloseButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupVisible = false;
					dismissPopup();
				}
			});
			
			landscapeAdChoice = (ImageView) _landscapeLayout.findViewById(context.getResources()
					.getIdentifier("vmax_adchoice", "id", context.getPackageName()));
			landscapeSponsored = (TextView) _landscapeLayout.findViewById(context.getResources()
					.getIdentifier("vmax_sponsored", "id", context.getPackageName()));
			landscapeSourceText = (TextView) _landscapeLayout.findViewById(context.getResources()
					.getIdentifier("adSource", "id", context.getPackageName()));
			landscapeAdChoice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						if (adChoiceUrl != null && !TextUtils.isEmpty(adChoiceUrl)){
							Uri uri = Uri.parse(adChoiceUrl);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							context.startActivity(intent);
						}
				}
			});
			landscapeMediaView = (RelativeLayout) _landscapeLayout.findViewById(
					adView.getContext().getResources().getIdentifier("fb_media_view", "id", adView.getContext().getPackageName()));
			landscapeDesc = (TextView) _landscapeLayout.findViewById(adView.getContext().getResources()
					.getIdentifier("vmax_desc", "id", adView.getContext().getPackageName()));

			// The portrait CTA is hidden when its text is empty, but the landscape CTA is given
			// the text even then.
			txtView.setText(title);
			if (cta != null && !TextUtils.isEmpty(cta)) {
				portraitCta.setText(cta);
			} else {
				
					portraitCta.setVisibility(View.GONE);
				
			}
			portraitDesc.setText(description);
			landscapeTitle.setText(title);
			landscapeCta.setText(cta);
			landscapeDesc.setText(description);

			// Both callers set portraitImageSpec[0] before calling here, so this block runs on
			// each of their calls.
			if (portraitImageSpec[0] != null) {

				// The tile image view is created only when neither VmaxAdView.landscapeVideoMaximized nor VmaxAdView.portraitVideoMaximized
				// is set. With either flag set, the popup branch below is taken.
				if (!VmaxAdView.landscapeVideoMaximized && !VmaxAdView.portraitVideoMaximized) {
					// This uses imageLayoutParams from renderAd. renderFallbackAd is reached only
					// through handleLandscapeVideoAd under VmaxAdView.landscapeVideoMaximized, so this block does not
					// run from that path.
					mainImageView = new ImageView(context);
					// The tile shows the iconType asset at the size from portraitImageSpec. Its
					// request joins the same set that the single ImageLoadTask below processes.
					queueImage(((String) portraitImageSpec[0]), mainImageView,
							(Integer) portraitImageSpec[1], (Integer) portraitImageSpec[2]);
					// Set layout to thumb ImageView.
					mainImageView.setLayoutParams(imageLayoutParams);
					mainImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Show Media
							Log.d("vmax", "On click on icon");
							showPopup();

						}
					});
				}

				// The icon views in both layouts use iconImageSpec, which loadIconImages filled
				// before this method ran.
				if (portraitIcon != null) {
					if (iconImageSpec[0] != null) {
						queueImage(((String) iconImageSpec[0]), portraitIcon,
								(Integer) iconImageSpec[1], (Integer) iconImageSpec[2]);
					}
				}

				if (landscapeIcon != null) {
					if (iconImageSpec[0] != null) {
						queueImage(((String) iconImageSpec[0]), landscapeIcon,
								(Integer) iconImageSpec[1], (Integer) iconImageSpec[2]);
					}
				}

				// Portrait branding by partner: "facebook" shows the adchoice image and hides the
				// sponsored label and source text. "flurry" shows the adchoice image and the
				// sponsoredBy text. Any other partner, or null, shows the generic sponsored label.
				if (partnerName != null && partnerName.equals("facebook")) {
					// Remove sponsored layout.
					if (portraitAdChoice != null && adChoiceSpec[0] != null) {

						queueImage(((String) adChoiceSpec[0]), portraitAdChoice,
								(Integer) adChoiceSpec[1], (Integer) adChoiceSpec[2]);
						portraitAdChoice.setVisibility(View.VISIBLE);

					}
					if(portraitSponsored != null){
						 portraitSponsored.setVisibility(View.GONE);
					 }
					if(portraitSourceText != null){
						 portraitSourceText.setVisibility(View.GONE);
					 }

				} else if (partnerName != null && partnerName.equals("flurry")) {
					// Remove sponsored layout.
					if (portraitAdChoice != null && adChoiceSpec[0] != null) {

						queueImage(((String) adChoiceSpec[0]), portraitAdChoice,
								(Integer) adChoiceSpec[1], (Integer) adChoiceSpec[2]);
						portraitAdChoice.setVisibility(View.VISIBLE);

					}
					// The source text is shown only when getSponsoredBy is non-null; otherwise it
					// keeps the layout's own visibility.
					if (portraitSourceText != null && nativeAd.getSponsoredBy() != null) {
						portraitSourceText.setVisibility(View.VISIBLE);
						portraitSourceText.setText(nativeAd.getSponsoredBy());
					}
					if(portraitSponsored != null){
						 portraitSponsored.setVisibility(View.GONE);
					 }
				}else{
					if (portraitSponsored != null) {
						portraitSponsored.setVisibility(View.VISIBLE);
					}
					if (portraitSourceText != null) {
						 portraitSourceText.setVisibility(View.GONE);
					 }
					// For partners other than "admob", post resizes the close button to 30x30 dp
					// once the view's queue runs, with a right margin of 194 dp on the small
					// layout or 275 dp on the large one.
					if (partnerName != null && !partnerName.equals("admob")) {
						if (!largePortrait) {
							portraitCloseButton.post(new Runnable() {
								
								@Override
								public void run() {
									LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(AdUtils.dpToPx(30), AdUtils.dpToPx(30));
									lParams.rightMargin = AdUtils.dpToPx(194);
									portraitCloseButton.setLayoutParams(lParams);
								}
							});
							
						} else {
							portraitCloseButton.post(new Runnable() {
								
								@Override
								public void run() {
									LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(AdUtils.dpToPx(30), AdUtils.dpToPx(30));
									lParams.rightMargin = AdUtils.dpToPx(275);
									portraitCloseButton.setLayoutParams(lParams);
								}
							});
							
						}
					}
				}

				// Landscape branding follows the same partner rules as portrait.
				if (partnerName != null && partnerName.equals("facebook")) {
					// Remove sponsored layout.
					if (landscapeAdChoice != null && adChoiceSpec[0] != null) {

						queueImage(((String) adChoiceSpec[0]), landscapeAdChoice,
								(Integer) adChoiceSpec[1], (Integer) adChoiceSpec[2]);
						landscapeAdChoice.setVisibility(View.VISIBLE);

					}
					if(landscapeSponsored != null){
						landscapeSponsored.setVisibility(View.GONE);
					}
					if(landscapeSourceText != null){
						landscapeSourceText.setVisibility(View.GONE);
					}

				} else if (partnerName != null && partnerName.equals("flurry")) {
					// Remove sponsored layout.
					if (landscapeAdChoice != null && adChoiceSpec[0] != null) {

						queueImage(((String) adChoiceSpec[0]), landscapeAdChoice,
								(Integer) adChoiceSpec[1], (Integer) adChoiceSpec[2]);
						landscapeAdChoice.setVisibility(View.VISIBLE);

					}
					if (landscapeSourceText != null && nativeAd.getSponsoredBy() != null) {
						landscapeSourceText.setVisibility(View.VISIBLE);
						landscapeSourceText.setText(nativeAd.getSponsoredBy());
					}
					if(landscapeSponsored != null){
						landscapeSponsored.setVisibility(View.GONE);
					}

				} else {
					if (landscapeSponsored != null) {
						landscapeSponsored.setVisibility(View.VISIBLE);
					}
					if (landscapeSourceText != null) {
						landscapeSourceText.setVisibility(View.GONE);
					}
					// In the generic case the landscape title, not the close button, is resized:
					// 275 dp wide on the small layout or 435 dp on the large one, 30 dp high.
					if (partnerName != null && !partnerName.equals("admob")) {
						if (!largeLandscape) {
							landscapeTitle.post(new Runnable() {
								
								@Override
								public void run() {
									LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(AdUtils.dpToPx(275), AdUtils.dpToPx(30));
									
									landscapeTitle.setLayoutParams(lParams);
								}
							});
						} else {
							landscapeTitle.post(new Runnable() {
								
								@Override
								public void run() {
									LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(AdUtils.dpToPx(435), AdUtils.dpToPx(30));
									
									landscapeTitle.setLayoutParams(lParams);
								}
							});
						}
					}
				}

				// mainImageSpec, when set, feeds the large image in both layouts; setMediaLayout
				// later decides whether those views are visible.
				if (portraitImage != null) {
					if (mainImageSpec[0] != null) {
						queueImage(((String) mainImageSpec[0]), portraitImage,
								(Integer) mainImageSpec[1], (Integer) mainImageSpec[2]);
					}
				}

				if (landscapeImage != null) {
					if (mainImageSpec[0] != null) {
						queueImage(((String) mainImageSpec[0]), landscapeImage,
								(Integer) mainImageSpec[1], (Integer) mainImageSpec[2]);
					}
				}

				/** Add to ad Container. */
				if (adContainer != null && !VmaxAdView.landscapeVideoMaximized && !VmaxAdView.portraitVideoMaximized) {

					// Tile mode: the tile is added with imageLayoutParams from renderAd, and on
					// success the listener receives this container holding it.
					adContainer.addView(mainImageView, imageLayoutParams);

					// imageRequests is never cleared in this class, so a later render runs its
					// requests together with those left from earlier ones.
					if (imageRequests != null && imageRequests.size() != 0) {
						ImageLoadTask imageLoadTask = new ImageLoadTask(imageRequests);
						imageLoadTask.setCallback(new ImageDownloadCallback() {

							@Override
							public void onDownloadSuccess() {
								// The success work, including nativeImagesLoaded and showAdView, runs only when a
								// listener is set. Without one, a loaded ad is never shown.
								if (listener != null) {

									if (adView != null) {
										adView.nativeImagesLoaded = true;
									}
									if (nativeAd != null) {
										nativeAd.showAdView();
									}
									listener.onTileReady(adContainer);
								}
							}

							@Override
							public void onDownloadFailed() {
								if (listener != null) {
									listener.onTileError("Native ad rendition error");
								}
							}
						});
						imageLoadTask.execute();
					} else {
						if (listener != null) {
							listener.onTileError("Insufficient elements for Native Ad");
						}
					}
				} else if (imageRequests != null && imageRequests.size() != 0) {
					// Popup mode
					ImageLoadTask imageLoadTask = new ImageLoadTask(imageRequests);
					// Popup mode has no tile, so success is reported with onTileReady(null).
					imageLoadTask.setCallback(new ImageDownloadCallback() {

						@Override
						public void onDownloadSuccess() {

							if (listener != null) {

								if (adView != null) {
									adView.nativeImagesLoaded = true;
								}
								if (nativeAd != null) {
									nativeAd.showAdView();
								}
								listener.onTileReady((ViewGroup) null);
							}
						}

						@Override
						public void onDownloadFailed() {
							if (listener != null) {
								listener.onTileError("Native ad rendition error");
							}
						}
					});
					imageLoadTask.execute();
				} else {
					if (listener != null) {
						listener.onTileError("Insufficient elements for Native Ad");
					}
				}
			}

		} catch (Exception e) {
			// Failures after the layouts are bound are printed, the ad view is destroyed and the
			// message reported.
			e.printStackTrace();

			if (nativeAd != null) {

				nativeAd.destroyAdView(adView);
			}

			if (listener != null) {
				listener.onTileError(e.getMessage());
			}
		}

	}

	/**
	 * Queue the image
	 *
	 * @param url
	 * @param view
	 * @param w
	 * @param h
	 */
	private void queueImage(String url, ImageView view, int w, int h) {
		// The set is created on first use; each call adds a new request holding the URL, the
		// target view and the requested size.
		if (imageRequests == null) {
			imageRequests = new HashSet<ImageLoadRequest>();
		}
		imageRequests.add(new ImageLoadRequest(url, view, w, h));
	}
	
	/**
	 * Makes a view tagged "AdChoiceImage" open a fixed URL, but only when IntentUtils reports that
	 * a browser is available and the URL can be handled. Any exception, such as a tagged view that
	 * is not an ImageView, is swallowed.
	 */
	private void bindAdChoice(View _adContainer) {

		try {
			ImageView adChoiceImage = (ImageView) _adContainer.findViewWithTag("AdChoiceImage");
			if (adChoiceImage != null) {
				adChoiceImage.setClickable(true);
				adChoiceImage.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if ("http://info.yahoo.com/privacy/us/yahoo/relevantads.html" != null
								&& !TextUtils.isEmpty("http://info.yahoo.com/privacy/us/yahoo/relevantads.html")) {
							if (IntentUtils.isBrowserAvailable(context) && IntentUtils
									.canHandleUrl(context, "http://info.yahoo.com/privacy/us/yahoo/relevantads.html")) {

								Uri uri = Uri.parse("http://info.yahoo.com/privacy/us/yahoo/relevantads.html");
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								context.startActivity(intent);
							}
						}
					}
				});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Fills iconImageSpec from the first asset with a non-empty URL, in the order icon, main,
	 * medium, banner, tile: 48x48 for the icon, 320x200 otherwise. With none of them, the slots
	 * keep earlier values.
	 */
	private void loadIconImages() {

		if (nativeAd.getIconAsset() != null && nativeAd.getIconAsset().getUrl() != null
				&& !TextUtils.isEmpty(nativeAd.getIconAsset().getUrl())) {

			iconImageSpec[0] = nativeAd.getIconAsset().getUrl();
			iconImageSpec[1] = 48;
			iconImageSpec[2] = 48;

		} else if (nativeAd.getMainAsset() != null && nativeAd.getMainAsset().getUrl() != null
				&& !TextUtils.isEmpty(nativeAd.getMainAsset().getUrl())) {

			iconImageSpec[0] = nativeAd.getMainAsset().getUrl();
			iconImageSpec[1] = 320;
			iconImageSpec[2] = 200;

		} else if (nativeAd.getMediumAsset() != null && nativeAd.getMediumAsset().getUrl() != null
				&& !TextUtils.isEmpty(nativeAd.getMediumAsset().getUrl())) {

			iconImageSpec[0] = nativeAd.getMediumAsset().getUrl();
			iconImageSpec[1] = 320;
			iconImageSpec[2] = 200;

		} else if (nativeAd.getBannerAsset() != null && nativeAd.getBannerAsset().getUrl() != null
				&& !TextUtils.isEmpty(nativeAd.getBannerAsset().getUrl())) {

			iconImageSpec[0] = nativeAd.getBannerAsset().getUrl();
			iconImageSpec[1] = 320;
			iconImageSpec[2] = 200;

		} else if (nativeAd.getTileAsset() != null && nativeAd.getTileAsset().getUrl() != null
				&& !TextUtils.isEmpty(nativeAd.getTileAsset().getUrl())) {

			iconImageSpec[0] = nativeAd.getTileAsset().getUrl();
			iconImageSpec[1] = 320;
			iconImageSpec[2] = 200;

		}

	}

	/**
	 * The listener is read when callbacks fire, so it must be set before renderAd to hear errors;
	 * the unsupported-type errors from renderAd arrive 1000 ms later.
	 */
	public void setAdListener(TileCallback _listener) {
		listener = _listener;
	}

	/**
	 * Must be set before renderAd. "imageIcon", "imageMain", "imageMedium", "imageBanner" and
	 * "imageTile" are handled; any other value fails rendering with onTileError.
	 */
	public void setIconType(String _iconType) {
		iconType = _iconType;
	}

	/**
	 * Only stores the flag; it neither shows nor hides the popup.
	 */
	public void setPopupVisible(boolean _popupVisible) {
		popupVisible = _popupVisible;
	}

	public boolean isPopupVisible() {
		return popupVisible;
	}

	/**
	 * Each holds URL (String), width and height (Integer), and slot 0 null means no image. Field
	 * initializers run before the constructor body, so these arrays exist even though they are
	 * declared late.
	 */
	private Object[] portraitImageSpec = new Object[3];
	private Object[] mainImageSpec = new Object[3];
	private Object[] adChoiceSpec = new Object[3];
	private Object[] iconImageSpec = new Object[3];

	/**
	 * With VmaxAdView.landscapeVideoMaximized or VmaxAdView.portraitVideoMaximized set, this returns without any callback.
	 */
	public void renderAd() {
		try {
			if (VmaxAdView.landscapeVideoMaximized || VmaxAdView.portraitVideoMaximized) {
				return;
			}

			// Two ad types are refused: the ad view is destroyed and onTileError fires 1000 ms
			// later through a Handler, which needs the calling thread to have a Looper. renderAd
			// itself returns at once.
			if (nativeAd.getAdType() != null && nativeAd.getAdType().equalsIgnoreCase("EXPRESS_AD")) {// Admob
																										// Native
																										// Express
																										// Ads.

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						try {

							if (nativeAd != null) {

								nativeAd.destroyAdView(adView);
							}

							if (listener != null) {
								listener.onTileError("Cannot Render Admob Native Express Ads in Vmax Icon format");

							}

						} catch (Exception e) {

						}
					}
				}, 1000);

				return;
			} else if (nativeAd.getAdType() != null
					&& nativeAd.getAdType().equalsIgnoreCase("Inmobi Carousel")) {// Inmobi
																					// carousel
																					// ads.

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						try {

							if (nativeAd != null) {

								nativeAd.destroyAdView(adView);
							}

							if (listener != null) {

								listener.onTileError(
										"Cannot Render Inmobi carousel Ads in Vmax Icon format");

							}

						} catch (Exception e) {

						}
					}
				}, 1000);

				return;
			}

			// Tile size in dp before conversion: "imageMain" is 1200x628, "imageMedium" 300x250,
			// and "imageIcon" or any other type 80x80, so "imageBanner" and "imageTile" tiles are
			// 80x80 too.
			int width = 80, height = 80;

			if (iconType.equals("imageMain")) {
				width = 1200;
				height = 628;

			} else if (iconType.equals("imageMedium")) {
				width = 300;
				height = 250;
			} else if (iconType.equals("imageIcon")) {
				width = 80;
				height = 80;
			}

			// Two LayoutParams of equal size: one sizes the container, and the other is kept in
			// imageLayoutParams for the tile ImageView that bindLayouts creates.
			LayoutParams imageLp = new LayoutParams(AdUtils.dpToPx(width), AdUtils.dpToPx(height));
			imageLayoutParams = new LayoutParams(AdUtils.dpToPx(width), AdUtils.dpToPx(height));
			RelativeLayout iconContainerView = new RelativeLayout(context);
			iconContainerView.setLayoutParams(imageLp);
			renderIntoContainer(iconContainerView);
		} catch (Exception e) {
			// Exceptions from sizing or from renderIntoContainer's own handlers destroy the ad and
			// report the message.
			e.printStackTrace();

			if (nativeAd != null) {

				nativeAd.destroyAdView(adView);
			}

			if (listener != null) {
				listener.onTileError(e.getMessage());
			}
		}
	}

	
	/**
	 * Acts only while the popup is showing: it dismisses it, rebuilds the media slot and content
	 * for the current orientation, and shows it again. configChanging is raised before the
	 * dismiss, which clears it.
	 */
	public void onConfigurationChanged() {

		Log.i("vmax", "onConfigurationChanged icon");
		Log.i("vmax", "onConfigurationChanged icon res config orien: "
				+ adView.getContext().getResources().getConfiguration().orientation);

		configChanging = true;
		if (adView != null && nativeAd != null  && popupWindow != null
				&& popupWindow.isShowing()) {
			popupWindow.dismiss();

			if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("vmax", "onConfigurationChanged landscape");
				setMediaLayout();
				
				// getAdChoiceUrl, not the click URL read in the constructor, decides whether
				// "vmax_adchoice_action" is shown and "vmax_adChoiceLayout" hidden. That action
				// view must exist in the layout when the URL is non-empty.
				String adchoiceUrl = nativeAd.getAdChoiceUrl();
				if (adchoiceUrl != null && !TextUtils.isEmpty(adchoiceUrl)) {
					ImageView adChoiceView = (ImageView) landscapeLayout
							.findViewById(context.getResources().getIdentifier("vmax_adchoice_action",
									"id", context.getPackageName()));
					adChoiceView.setVisibility(View.VISIBLE);

					// Hide AdChoice External Layout.
					LinearLayout adChoiceLayout = (LinearLayout) landscapeLayout
							.findViewById(context.getResources().getIdentifier(
									"vmax_adChoiceLayout", "id", context.getPackageName()));
					if (adChoiceLayout != null) {
						adChoiceLayout.setVisibility(View.GONE);
					}
				}
				
				// The content is swapped before showing again. For "flurry", impressions and the
				// tag-based adchoice and close bindings are redone on the layout now shown.
				popupWindow.setContentView(landscapeLayout);
				if (partnerName != null && partnerName.equals("flurry")) {
					registerClickViews();
					bindAdChoice(landscapeLayout);
					bindCloseButton(landscapeLayout);
				}
				
				// The popup reappears after showPopupAtCenter's 100 ms delay, and the back-key
				// listener goes on the new content view.
				showPopupAtCenter();
				attachBackKeyListener();

			} else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("vmax", "onConfigurationChanged portrait");
				setMediaLayout();
				
				String adchoiceUrl = nativeAd.getAdChoiceUrl();
				if (adchoiceUrl != null && !TextUtils.isEmpty(adchoiceUrl)) {
					ImageView adChoiceView = (ImageView) portraitLayout
							.findViewById(context.getResources().getIdentifier("vmax_adchoice_action",
									"id", context.getPackageName()));
					adChoiceView.setVisibility(View.VISIBLE);

					// Hide AdChoice External Layout.
					LinearLayout adChoiceLayout = (LinearLayout) portraitLayout
							.findViewById(context.getResources().getIdentifier(
									"vmax_adChoiceLayout", "id", context.getPackageName()));
					if (adChoiceLayout != null) {
						adChoiceLayout.setVisibility(View.GONE);
					}
				}
				popupWindow.setContentView(portraitLayout);
				if (partnerName != null && partnerName.equals("flurry")) {
					registerClickViews();
					bindAdChoice(portraitLayout);
					bindCloseButton(portraitLayout);
				}
				showPopupAtCenter();
				attachBackKeyListener();
			}

		}

	}

	/**
	 * Sets the listener on the current content view, so it must run after setContentView. Only a
	 * back-key ACTION_DOWN is consumed, which clears popupVisible and dismisses; the ACTION_UP and
	 * all other keys return false.
	 */
	private void attachBackKeyListener() {
		Log.i("vmax", "native icon ad setBackKeyListnrToPopup");
		if (popupWindow != null) {
			popupWindow.setFocusable(true);
			popupWindow.getContentView().setFocusableInTouchMode(true);

			popupWindow.getContentView().setOnKeyListener(new OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean eventConsumed = false;

					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						popupVisible = false;
						dismissPopup();
						eventConsumed = true;

					} else {
						Log.i("vmax", "dismiss");
					}

					return eventConsumed;
				}
			});
		}

	}

	/**
	 * Shows the popup unless a video is maximized and registers click views on the first show; for
	 * "flurry" they are registered on every show.
	 */
	private void showPopup() {
		if (nativeAd != null && !VmaxAdView.landscapeVideoMaximized && !VmaxAdView.portraitVideoMaximized) {
			Log.d("vmax", "calling showPopup");
			showPopupContent();
			if (popupShownOnce == false || (partnerName != null && partnerName.equals("flurry"))) {
				popupShownOnce = true;
				registerClickViews();
			}
		}
	}

	/**
	 * Builds popup content with no tile, for handleLandscapeVideoAd. The steps match
	 * renderIntoContainer, except for the background reset below and leaving adContainer as it
	 * was; refused ad types are reported after 1000 ms as in renderAd.
	 */
	private void renderFallbackAd() {

		if (nativeAd.getAdType() != null && nativeAd.getAdType().equalsIgnoreCase("EXPRESS_AD")) {// Admob
																									// Native
																									// Express
																									// Ads.

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {

						if (nativeAd != null) {

							nativeAd.destroyAdView(adView);
						}

						if (listener != null) {
							listener.onTileError("Cannot Render Admob Native Express Ads in Vmax Icon format");

						}

					} catch (Exception e) {

					}
				}
			}, 1000);

			return;
		} else if (nativeAd.getAdType() != null
				&& nativeAd.getAdType().equalsIgnoreCase("Inmobi Carousel")) {// Inmobi
																				// carousel
																				// ads.

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {

						if (nativeAd != null) {

							nativeAd.destroyAdView(adView);
						}

						if (listener != null) {

							listener.onTileError("Cannot Render Inmobi carousel Ads in Vmax Icon format");

						}

					} catch (Exception e) {

					}
				}
			}, 1000);

			return;
		}

		// A null customStyleName resets the background to an empty ColorDrawable; an empty string
		// leaves the constructor's background.
		if (popupWindow != null) {
			if (customStyleName == null) {
				popupWindow.setBackgroundDrawable(new ColorDrawable());
			} else if (customStyleName != null && !customStyleName.equals("")) {
				Log.i("vmax", "Set custom Unity icon style");
				popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources()
						.getIdentifier(customStyleName, "style", adView.getContext().getPackageName())));

			}
		}

		try {
			// Same single-asset choice as renderIntoContainer; a missing asset destroys the ad and
			// reports the iconType.
			if (iconType.equals("imageIcon") && nativeAd.getIconAsset() != null
					&& nativeAd.getIconAsset().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIconAsset().getUrl())) {

				portraitImageSpec[0] = nativeAd.getIconAsset().getUrl();
				portraitImageSpec[1] = 48;
				portraitImageSpec[2] = 48;

				loadIconImages();

			} else if (iconType.equals("imageMain") && nativeAd.getMainAsset() != null
					&& nativeAd.getMainAsset().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMainAsset().getUrl())) {

				portraitImageSpec[0] = nativeAd.getMainAsset().getUrl();
				portraitImageSpec[1] = 320;
				portraitImageSpec[2] = 200;

				loadIconImages();

			} else if (iconType.equals("imageMedium") && nativeAd.getMediumAsset() != null
					&& nativeAd.getMediumAsset().getUrl() != null && !TextUtils.isEmpty(nativeAd.getMediumAsset().getUrl())) {

				portraitImageSpec[0] = nativeAd.getMediumAsset().getUrl();
				portraitImageSpec[1] = 320;
				portraitImageSpec[2] = 200;

				loadIconImages();

			} else if (iconType.equals("imageBanner") && nativeAd.getBannerAsset() != null
					&& nativeAd.getBannerAsset().getUrl() != null && !TextUtils.isEmpty(nativeAd.getBannerAsset().getUrl())) {

				portraitImageSpec[0] = nativeAd.getBannerAsset().getUrl();
				portraitImageSpec[1] = 320;
				portraitImageSpec[2] = 200;

				loadIconImages();

			} else if (iconType.equals("imageTile") && nativeAd.getTileAsset() != null
					&& nativeAd.getTileAsset().getUrl() != null && !TextUtils.isEmpty(nativeAd.getTileAsset().getUrl())) {

				portraitImageSpec[0] = nativeAd.getTileAsset().getUrl();
				portraitImageSpec[1] = 320;
				portraitImageSpec[2] = 200;

				loadIconImages();
			} else {

				if (nativeAd != null) {

					nativeAd.destroyAdView(adView);
				}

				if (listener != null) {
					// Assets not found Report Error
					listener.onTileError("Cannot display " + iconType + " ,Insufficient native elements.");
				}

				return;
			}

		if (nativeAd.getMainAsset() != null && nativeAd.getMainAsset().getUrl() != null
				&& !TextUtils.isEmpty(nativeAd.getMainAsset().getUrl())) {
			mainImageSpec[0] = nativeAd.getMainAsset().getUrl();
			mainImageSpec[1] = 320;
			mainImageSpec[2] = 200;
		}

		if (hasMediaView) {
			try {
				portraitFbMediaView = nativeAd.getMediaView();
				landscapeFbMediaView = nativeAd.getMediaView();
			} catch (Exception e) {
				// Media View Setup exception
				portraitFbMediaView = null;
				landscapeFbMediaView = null;
			}
		} else {
			portraitFbMediaView = null;
			landscapeFbMediaView = null;
		}

		if (partnerName != null && partnerName.equals("Vmax") && nativeAd.getMediaView() != null) {
			portraitVideoView = (NativeMediaView) nativeAd.getMediaView();
			landscapeVideoView = (NativeMediaView) nativeAd.getMediaView();
			portraitVideoView.setVmaxNativeVideoViewListener(new VideoViewListener() {

				@Override
				public void onExpand() {
					dismissPopup();
					portraitVideoView.resumeVideo();
				}

				@Override
				public void onCollapse() {
					Log.i("vmax", "onVideoMinimized");
					if (VmaxAdView.landscapeVideoMaximized) {
						onLandscapeVideoMinimized();
					} else if (VmaxAdView.portraitVideoMaximized) {
						onPortraitVideoMinimized();
					} else {
						showPopup();
					}
				}

				@Override
				public void onLeave() {
					Log.i("vmax", "didVideoInteracted");
				}
			});

			landscapeVideoView.setVmaxNativeVideoViewListener(new VideoViewListener() {

				@Override
				public void onExpand() {
					dismissPopup();
					landscapeVideoView.resumeVideo();
				}

				@Override
				public void onCollapse() {
					Log.i("vmax", "onVideoMinimized");
					if (VmaxAdView.landscapeVideoMaximized) {
						onLandscapeVideoMinimized();
					} else if (VmaxAdView.portraitVideoMaximized) {
						onPortraitVideoMinimized();
					} else {
						showPopup();
					}
				}

				@Override
				public void onLeave() {
					Log.i("vmax", "didVideoInteracted");
				}
			});
		}

		if (portraitFbMediaView != null && landscapeFbMediaView != null) {
			Log.i("vmax", "get fb media image");

		} else {
			if (mainImageSpec[0] == null && nativeAd.getMediumAsset() != null
					&& nativeAd.getMediumAsset().getUrl() != null
					&& !TextUtils.isEmpty(nativeAd.getMediumAsset().getUrl())) {
				Log.i("vmax", "get other image");
				mainImageSpec[0] = nativeAd.getMediumAsset().getUrl();
				mainImageSpec[1] = 320;
				mainImageSpec[2] = 200;
			} else if (mainImageSpec[0] == null && nativeAd.getBannerAsset() != null
					&& nativeAd.getBannerAsset().getUrl() != null
					&& !TextUtils.isEmpty(nativeAd.getBannerAsset().getUrl())) {
				Log.i("vmax", "get other imagee");
				mainImageSpec[0] = nativeAd.getBannerAsset().getUrl();
				mainImageSpec[1] = 320;
				mainImageSpec[2] = 200;
			}
		}

		// Ad TITLE
		title = nativeAd.getTitle();
		// CTA Text
		this.cta = nativeAd.getCtaText();

		if (nativeAd.getAdChoiceAsset() != null && nativeAd.getAdChoiceAsset().getUrl() != null
				&& !TextUtils.isEmpty(nativeAd.getAdChoiceAsset().getUrl())) {
			adChoiceSpec[0] = nativeAd.getAdChoiceAsset().getUrl();
			adChoiceSpec[1] = 15;
			adChoiceSpec[2] = 15;
		}

		// Ad Description Text
		description = nativeAd.getDescription();

		LayoutInflater inflater = (LayoutInflater) adView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (screenWidth <= 480 && screenHeight <= 480) {
			largePortrait = false;
			Log.i("vmax", "Load 240x320 icon popup Ad");

			portraitLayout = (RelativeLayout) inflater.inflate(adView.getContext().getResources()
					.getIdentifier("vmax_icon", "layout", adView.getContext().getPackageName()), null);

		} else {
			largePortrait = true;
			Log.i("vmax", "Load 320x480 icon popup Ad");
			portraitLayout = (RelativeLayout) inflater.inflate(adView.getContext().getResources()
					.getIdentifier("vmax_icon_480", "layout", adView.getContext().getPackageName()), null);
		}

		if (initialHeight >= 480 && initialWidth <= 800) {
			Log.i("vmax", "Load 320x240 icon popup Ad");
			largeLandscape = false;
			landscapeLayout = (RelativeLayout) inflater.inflate(adView.getContext().getResources()
					.getIdentifier("vmax_icon_landscape", "layout", adView.getContext().getPackageName()), null);

		} else {
			Log.i("vmax", "Load 480x320 icon popup Ad");
			largeLandscape = true;
			landscapeLayout = (RelativeLayout) inflater.inflate(adView.getContext().getResources()
					.getIdentifier("vmax_icon_480_landscape", "layout", adView.getContext().getPackageName()),
					null);
		}

		// The landscape flag is set on this path, so bindLayouts takes its popup branch.
		bindLayouts(portraitLayout, landscapeLayout);

	} catch (Exception e) {
		if (nativeAd != null) {

			nativeAd.destroyAdView(adView);
		}

		if (listener != null) {
			listener.onTileError(e.getMessage());
		}
	}
	}

	/**
	 * setMediaLayout runs only while the popup is hidden, so a call while it is visible swaps
	 * content without moving the media views. For an orientation that is neither portrait nor
	 * landscape, the previous content view is kept. Exceptions are only printed.
	 */
	private void showPopupContent() {
		try {
			Log.i("vmax", "Inside showPopUp");
			if (popupWindow != null) {
				if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					if (!popupWindow.isShowing()) {

						setMediaLayout();
					}

					popupWindow.setContentView(landscapeLayout);

				} else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					if (!popupWindow.isShowing()) {

						setMediaLayout();
					}

					popupWindow.setContentView(portraitLayout);

				}

				showPopupAtCenter();
				attachBackKeyListener();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the popup over adView only when the host Activity is neither finishing nor destroyed.
	 * isDestroyed exists from API 17, and below that it is taken as false.
	 */
	private void showPopupAtCenter() {
		try {
			Context context = adView.getContext();
			if (context instanceof MutableContextWrapper) {
				context = ((MutableContextWrapper) context).getBaseContext();
			}
			// A context that is not an Activity fails this cast, and the outer catch only logs it.
			WeakReference wrActivity = new WeakReference<Activity>((Activity) context);
			boolean isTargetActivityFinished = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				isTargetActivityFinished = ((Activity) wrActivity.get()).isDestroyed();
			} else {
				isTargetActivityFinished = false;
			}
			Log.i("vmax", "WeakReference Activity isTargetActivityFinished: " + isTargetActivityFinished);
			if (wrActivity.get() != null && !((Activity) wrActivity.get()).isFinishing()
					&& !isTargetActivityFinished) {
				Log.i("vmax", "WeakReference Activity.");

				// new Handler() binds to the calling thread's Looper, so this needs a thread that
				// has one; popupVisible turns true only after showAtLocation succeeds.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						try {

							popupWindow.showAtLocation(adView, Gravity.CENTER, 0, 0);
							popupVisible = true;
						} catch (Exception e) {
							Log.i("vmax", "WeakReference icon Popup showAtLocation ." + e.getMessage());

							e.printStackTrace();
						}
					}
				}, 100);

			} else {
				Log.i("vmax", "Cannot show icon PopUp on finish of Activity.");
			}
		} catch (Exception e) {
			Log.i("vmax", "WeakReference icon: " + e.getMessage());
		}
	}

	/**
	 * Decides what fills the popup's media area for the current orientation. "CONTENT_AD" shows
	 * the description and hides media and images; otherwise the description is hidden and a
	 * "facebook" media view, a "Vmax" video or the still image is shown. Views in both layouts are
	 * touched, so bindLayouts must have run.
	 */
	private void setMediaLayout() {
		Log.i("vmax", "setMediaLayout");
		try {
			if (nativeAd.getAdType() != null && nativeAd.getAdType().equals("CONTENT_AD")) {

				portraitDesc.setVisibility(View.VISIBLE);
				landscapeDesc.setVisibility(View.VISIBLE);
				portraitMediaView.setVisibility(View.GONE);
				landscapeMediaView.setVisibility(View.GONE);

				portraitImage.setVisibility(View.GONE);
				landscapeImage.setVisibility(View.GONE);

			} else {
				portraitDesc.setVisibility(View.GONE);
				landscapeDesc.setVisibility(View.GONE);

				if (partnerName != null && partnerName.equals("facebook") && portraitFbMediaView != null
						&& portraitMediaView != null && landscapeMediaView != null && landscapeFbMediaView != null) {
					try {
						if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

							// addView throws for a child that already has a parent, so the media
							// view is detached from its previous parent before being added here.
							View view = (View) portraitFbMediaView;
							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}
							portraitMediaView.removeAllViews();
							// The media object must be a RelativeLayout for this cast; any failure
							// in this block is printed and not rethrown.
							portraitMediaView.addView((RelativeLayout) portraitFbMediaView);
							
							// setAutoplay is called through reflection on the media view added to
							// the layout.
							Method setAutoplayMethod = mediaViewClass.getDeclaredMethod("setAutoplay",new Class[]{boolean.class});
							// getDeclaredMethod finds only methods declared on mediaViewClass
							// itself, not inherited ones.
							setAutoplayMethod.invoke(portraitFbMediaView, true);

							portraitMediaView.setVisibility(View.VISIBLE);
						} else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

							View view = (View) landscapeFbMediaView;

							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}
							landscapeMediaView.removeAllViews();
							landscapeMediaView.addView((RelativeLayout) landscapeFbMediaView);
							
							Method setAutoplayMethod = mediaViewClass.getDeclaredMethod("setAutoplay",new Class[]{boolean.class});
							setAutoplayMethod.invoke(landscapeFbMediaView, true);

							landscapeMediaView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (partnerName != null && partnerName.equals("Vmax") && portraitVideoView != null
						&& portraitMediaView != null && landscapeMediaView != null && landscapeVideoView != null) {

					try {
						if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

							Log.i("vmax", "add vmax media view to portrait layout");
							View view = portraitVideoView;
							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}

							// The video is resumed, moved into the slot, and given focus.
							portraitVideoView.resumeVideo();

							portraitMediaView.removeAllViews();
							portraitMediaView.addView(portraitVideoView);
							portraitVideoView.requestFocus();
							portraitMediaView.setVisibility(View.VISIBLE);
						} else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

							Log.i("vmax", "add vmax media view to landscape layout");
							View view = landscapeVideoView;
							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}

							landscapeVideoView.resumeVideo();
							landscapeMediaView.removeAllViews();
							landscapeMediaView.addView(landscapeVideoView);
							landscapeVideoView.requestFocus();
							landscapeMediaView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						Log.i("vmax", "Exception in popup: " + e.getMessage());

						e.printStackTrace();
					}
				} else {

					// Fallback image if Media View is not available.
					if (portraitImage != null) {
						// The fallback only makes the image views visible when a main image URL
						// was chosen; it does not hide the media slots.
						if (mainImageSpec[0] != null) {
							portraitImage.setVisibility(View.VISIBLE);
						}
					}

					if (landscapeImage != null) {
						if (mainImageSpec[0] != null) {
							landscapeImage.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.i("vmax", "Exception in popup: " + e.getMessage());

			e.printStackTrace();
		}

	}

	/**
	 * Registers the container being shown for impressions, with the CTAs as click views. Both CTAs
	 * are added together, and only when the portrait CTA exists. For "admob" the landscape
	 * container is registered again with only the landscape CTA, so in landscape it is registered
	 * twice and in portrait both containers are. Exceptions are printed.
	 */
	private void registerClickViews() {
		try {
			if (partnerName != null && partnerName.equals("facebook")) {

				if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

					List<View> clickableViews = new ArrayList<View>();
					if (portraitCta != null) {
						clickableViews.add(portraitCta);
						clickableViews.add(landscapeCta);
					}

					if (nativeAd != null) {
						nativeAd.registerImpression(adView, portraitContainer, portraitContainer, clickableViews);
					}

				} else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

					List<View> clickableViews = new ArrayList<View>();
					if (portraitCta != null) {
						clickableViews.add(portraitCta);
						clickableViews.add(landscapeCta);
					}

					if (nativeAd != null) {
						nativeAd.registerImpression(adView, landscapeContainer, landscapeContainer, clickableViews);
					}

				}
			} else {

				List<View> clickableViews = new ArrayList<View>();
				if (portraitCta != null) {
					clickableViews.add(portraitCta);
					clickableViews.add(landscapeCta);
				}

				if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

					if (nativeAd != null) {
						nativeAd.registerImpression(adView, portraitContainer, portraitContainer, clickableViews);
					}

					// For "flurry", the close button is found by its tag in the container being
					// shown.
					if (partnerName != null && partnerName.equals("flurry")) {
						bindCloseButton(portraitContainer);
					}

				} else if (adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

					if (nativeAd != null) {
						nativeAd.registerImpression(adView, landscapeContainer, landscapeContainer, clickableViews);
					}

					if (partnerName != null && partnerName.equals("flurry")) {
						bindCloseButton(landscapeContainer);
					}

				}

				if (partnerName != null && partnerName.equals("admob")) {

					List<View> clickableViewsLandscape = new ArrayList<View>();
					if (landscapeCta != null) {
						clickableViewsLandscape.add(landscapeCta);
					}

					if (nativeAd != null) {
						nativeAd.registerImpression(adView, landscapeContainer, landscapeContainer,
								clickableViewsLandscape);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dismissing fires the constructor's listener, which may pause the current video; popupVisible
	 * is not changed here.
	 */
	public void dismissPopup() {
		Log.i("vmax", "native icon ad dismissExpandView");

		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Runs only while the landscape flag is set. It tells the ad to dismiss, then shows the popup
	 * content directly, since showPopup's flag check would block it. Click views are registered
	 * only on the first show, with no "flurry" exception.
	 */
	public void onLandscapeVideoMinimized() {
		if (nativeAd != null && VmaxAdView.landscapeVideoMaximized) {

			if (nativeAd != null) {
				nativeAd.dismissAd();
			}
			showPopupContent();
			if (!popupShownOnce) {
				popupShownOnce = true;
				registerClickViews();
			}
		}
	}

	/**
	 * Same steps as onLandscapeVideoMinimized, gated by the portrait flag.
	 */
	public void onPortraitVideoMinimized() {
		if (nativeAd != null && VmaxAdView.portraitVideoMaximized) {

			if (nativeAd != null) {
				nativeAd.dismissAd();
			}
			showPopupContent();
			if (!popupShownOnce) {
				popupShownOnce = true;
				registerClickViews();
			}
		}
	}

	/**
	 * Renders popup content only when VmaxAdView.landscapeVideoMaximized is set; otherwise this does nothing.
	 */
	public void handleLandscapeVideoAd() {
		if (VmaxAdView.landscapeVideoMaximized) {
			renderFallbackAd();
		}
	}

}
