/*
 * Renders one native ad into a new RelativeLayout and reports the result to a TileCallback as
 * either a ready container or an error message. loadAd sizes the container and hands it to
 * attachNativeAd. attachNativeAd branches on the ad type: some types register the impression on
 * the bare container and report after a delay, and one type reports an error. Any other type
 * inflates a layout by name and passes it to registerAndShowFeed. That method fills text, queues
 * icon and banner requests in a shared set, adds the layout to the container, registers clickable
 * views, and lets ImageLoadTask's callback decide between ready and error.
 */
package zalvonor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class NativeAdRenderer {
    private VmaxNativeAd adData;
    private VmaxAdView adView;
    private String adNetwork;
    private Context context;
    private TextView titleView, sponsoredView, sourceView;
    /**
     * Set only in the inflate branch of attachNativeAd, and used when registerAndShowFeed adds the
     * inflated layout to the container.
     */
    private ViewGroup.LayoutParams layoutParams;
    /**
     * rating stays null unless adData supplies one, which keeps the rating bar hidden. The other
     * three strings are overwritten with adData's values, and those may be null.
     */
    private String title = "", ctaText = "", description = "", rating = null;
    private ImageView iconImage, adChoiceIcon;
    private RatingBar ratingBar;
    private Button ctaButton;
    ImageView bannerImage;
    LinearLayout elementContainer;
    /**
     * Decides which single view registerViews passes as clickable: the CTA button while false, the
     * banner image once the banner fallback has been taken.
     */
    private boolean bannerActive = false;
    private RelativeLayout adLayout, container;
    private TileCallback listener;
    /**
     * Created on the first addImageRequest call, and only added to in this code.
     * registerAndShowFeed checks whether it is non-empty to decide between loading images and
     * reporting an error.
     */
    private HashSet<ImageLoadRequest> imageRequests;

    /**
     * _adData must be non-null, because its network name is read here. The context comes from the
     * ad view, not from the caller.
     */
    public NativeAdRenderer(VmaxAdView adView, VmaxNativeAd _adData) {
        adData = _adData;
        context = adView.getContext();
        adNetwork = _adData.getNetworkName();
        this.adView = adView;
    }

    /**
     * Always clears bannerActive and any earlier children first, so a repeated call starts from an
     * empty container instead of stacking layouts.
     */
    private void attachNativeAd(RelativeLayout container) {
        try {
            bannerActive = false;
            this.container = container;
            Log.i("vmax", "Inside attachNativeAd");
            if (this.container.getChildCount() > 0) {
                this.container.removeAllViews();
            }
            String adType = null;
            if (adData != null && adData.getAdType() != null) {
                adType = adData.getAdType();
            }
            // Matching is by exact string; an unknown or null type falls through to the inflate
            // branch.
            if (adType != null && (adType.equals("APP_INSTALL_AD") || adType.equals("CONTENT_AD"))) {
                this.container.setTag("Infeed");
                // Passes the container in both view slots and no clickable list, so these types
                // get no inflated layout from this code.
                adData.registerImpression(adView, this.container, this.container, null);
                // Report the tile as ready after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // new Handler() binds to the calling thread's Looper and throws on a
                            // thread without one; the outer catch then reports that exception.
                            if (listener != null) {
                                listener.onTileReady(NativeAdRenderer.this.container);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            } else if (adType != null && adType.equals("EXPRESS_AD")) {
                // With a null adView this branch does nothing, so no ready or error report is ever
                // sent.
                if (adView != null) {
                    this.container.setTag("Express");
                    adData.registerImpression(adView, this.container, null, null);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null) {
                                    listener.onTileReady(NativeAdRenderer.this.container);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, 1000);
                }
            } else if (adType != null && adType.equals("Inmobi Carousel")) {
                // This type is never rendered. After 1000 ms the ad view is destroyed and the
                // fixed error message is sent.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adData != null) {
                                adData.destroyAdView(adView);
                            }
                            if (listener != null) {
                                listener.onTileError("Cannot Render Inmobi carousel Ads in Vmax Infeed Container(320x80)");
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
            else {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                title = adData.getTitle();
                ctaText = adData.getCtaText();
                if(adData.getRating() != null) {
                    rating = adData.getRating();
                }
                description = adData.getDescription();
                // The layout is looked up by name at runtime. A missing resource resolves to id 0,
                // inflate throws, and the catch below destroys the ad view and reports the
                // exception message.
                RelativeLayout adLayout = (RelativeLayout) inflater.inflate(context.getResources().getIdentifier("vmax_in_feed", "layout", context.getPackageName()), null, false);
                registerAndShowFeed(adLayout);
            }
        } catch (final Exception e) {
            Log.i("vmax", "Inside attachNativeAd Exception: " + e);
            e.printStackTrace();
            if (adData != null) {
                adData.destroyAdView(adView);
            }
            if (listener != null) {
                listener.onTileError(e.getMessage());
            }
        }
    }

    private void addImageRequest(String imageURL, ImageView imageView, int imageWidth, int imageHeight) {
        if (imageRequests == null) {
            imageRequests = new HashSet<>();
        }
        imageRequests.add(new ImageLoadRequest(imageURL, imageView, imageWidth, imageHeight));
    }

    /**
     * Runs after the inflated layout has been added to the container, and registers the impression
     * on the adLayout field that registerAndShowFeed set.
     */
    private void registerViews() {
        try {
            List<View> list = new ArrayList<>();
            if (ctaButton != null && !bannerActive) {
                list.add(ctaButton);
            }
            if (bannerActive && bannerImage != null) {
                list.add(bannerImage);
            }

            if(adData != null) {
                adData.registerImpression(adView, adLayout, adLayout, list);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void registerAndShowFeed(RelativeLayout adLayout) {
        try {
            Log.i("vmax", "Inside registerAndShowNewsFeed");
            this.adLayout = adLayout;
            // Every view is found by resource name, so a renamed id returns null. tvDes,
            // titleView, adChoiceIcon and ctaButton are used without a null check, so a missing
            // one throws into the outer catch; sponsoredView and sourceView are checked.
            TextView tvDes = (TextView) adLayout.findViewById(context.getResources().getIdentifier("vmax_tv_desc", "id", context.getPackageName()));
            titleView = (TextView) adLayout.findViewById(context.getResources().getIdentifier("vmax_tv_title", "id", context.getPackageName()));
            iconImage = (ImageView) adLayout.findViewById(context.getResources().getIdentifier("vmax_iv_icon", "id", context.getPackageName()));
            adChoiceIcon = (ImageView) adLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            sponsoredView = (TextView) adLayout.findViewById(context.getResources().getIdentifier("vmax_sponsored", "id", context.getPackageName()));
            sourceView = (TextView) adLayout.findViewById(context.getResources().getIdentifier("adSource", "id", context.getPackageName()));
            ratingBar = (RatingBar) adLayout.findViewById(context.getResources().getIdentifier("vmax_rating_bar", "id", context.getPackageName()));
            bannerImage = (ImageView) adLayout.findViewById(context.getResources().getIdentifier("recoverBannerImage", "id", context.getPackageName()));
            elementContainer = (LinearLayout) adLayout.findViewById(context.getResources().getIdentifier("infeedElementContainer", "id", context.getPackageName()));

            try {
                // For example, "4.5" shows four and a half stars. Non-numeric text makes
                // parseFloat throw, the exception is swallowed, and the bar keeps its layout
                // visibility.
                if (rating != null && !rating.equals("")) {
                    ratingBar.setRating(Float.parseFloat(rating));
                    ratingBar.setVisibility(View.VISIBLE);
                } else {
                    ratingBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            adChoiceIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read when the click happens, not when the ad is bound, so a null
                    // at that moment makes the click a no-op.
                    if (adData.getAdChoiceClickUrl() == null) {
                        return;
                    }
                    Uri uri = Uri.parse(adData.getAdChoiceClickUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });

            ctaButton = (Button) adLayout.findViewById(context.getResources().getIdentifier("vmax_cta", "id", context.getPackageName()));
            titleView.setText(title);
            tvDes.setText(description);
            // An empty CTA text hides the button, yet registerViews still adds it to the clickable
            // list unless the banner fallback is active.
            if (ctaText != null && !TextUtils.isEmpty(ctaText)) {
                ctaButton.setText(ctaText);
            } else {
                ctaButton.setVisibility(View.GONE);
            }
            if (adData.getIconAsset() != null && adData.getIconAsset().getUrl() != null && !TextUtils.isEmpty(adData.getIconAsset().getUrl())) {
                addImageRequest(adData.getIconAsset().getUrl(), iconImage, 48, 48);
            }
            // Network-specific handling of the ad choice icon and sponsor labels
            if (adNetwork.equals("facebook")) {
                // Only these two network branches load and show the ad-choice icon. For any other
                // network the icon keeps its layout default and only the click handler is
                // attached.
                if (adData.getAdChoiceAsset() != null && adData.getAdChoiceAsset().getUrl() != null && !TextUtils.isEmpty(adData.getAdChoiceAsset().getUrl())) {
                    addImageRequest(adData.getAdChoiceAsset().getUrl(), adChoiceIcon, 15, 15);
                    adChoiceIcon.setVisibility(View.VISIBLE);
                }
                if (sponsoredView != null) {
                    sponsoredView.setVisibility(View.INVISIBLE);
                }
                if (sourceView != null) {
                    sourceView.setVisibility(View.GONE);
                }
            } else if (adNetwork.equals("flurry")) {
                if (adData.getAdChoiceAsset() != null && adData.getAdChoiceAsset().getUrl() != null && !TextUtils.isEmpty(adData.getAdChoiceAsset().getUrl())) {
                    addImageRequest(adData.getAdChoiceAsset().getUrl(), adChoiceIcon, 15, 15);
                    adChoiceIcon.setVisibility(View.VISIBLE);
                }
                // The source label replaces the sponsored label and shows the sponsor text;
                // without sponsor text it keeps its layout default.
                if (sourceView != null && adData.getSponsoredBy() != null) {
                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.setText(adData.getSponsoredBy());
                }
                if (sponsoredView != null) {
                    sponsoredView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (sponsoredView != null) {
                    sponsoredView.setVisibility(View.VISIBLE);
                }
                if (sourceView != null) {
                    sourceView.setVisibility(View.GONE);
                }

                // Posted so the resize runs after the view is attached. It builds LinearLayout
                // params, so the title's parent must be a LinearLayout for them to apply; the size
                // is 223 by 24 dp, converted to pixels.
                titleView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(AdUtils.dpToPx(223.0F), AdUtils.dpToPx(24.0F));
                        titleView.setLayoutParams(textParams);
                    }
                });
            }

            // Without an icon, fall back to showing the banner image instead of the element row
            if ((adData.getIconAsset() == null || adData.getIconAsset().getUrl() == null || TextUtils.isEmpty(adData.getIconAsset().getUrl())) && adData.getBannerAsset() != null && adData.getBannerAsset().getUrl() != null && !TextUtils.isEmpty(adData.getBannerAsset().getUrl()) && bannerImage != null && elementContainer != null) {
                bannerImage.setVisibility(View.VISIBLE);
                elementContainer.setVisibility(View.GONE);
                addImageRequest(adData.getBannerAsset().getUrl(), bannerImage, 320, 80);
                bannerActive = true;
            }
            container.addView(adLayout, layoutParams);
            registerViews();
            // Readiness waits on the image download. With no queued images the layout stays
            // attached but the tile is reported as an error.
            if (imageRequests != null && imageRequests.size() != 0) {
                ImageLoadTask imageLoadTask = new ImageLoadTask(imageRequests);
                imageLoadTask.setCallback(new ImageDownloadCallback() {
                    @Override
                    public void onDownloadSuccess() {
                        if (listener != null) {
                            listener.onTileReady(container);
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
                    listener.onTileError("Insufficient element for Native Ad");
                }
            }
        } catch (Exception e) {
            // The same path as attachNativeAd's catch: the ad view is destroyed and the exception
            // message becomes the tile error.
            Log.i("vmax", "Inside registerAndShowNewsFeed Exception: " + e);
            e.printStackTrace();
            if (adData != null) {
                adData.destroyAdView(adView);
            }
            if (listener != null) {
                listener.onTileError(e.getMessage());
            }
        }
    }

    /**
     * Sizes the container before attaching the ad. Only the express type honours the ad view's
     * requested size; every other type gets 320 by 80 dp.
     */
    public void loadAd() {
        ViewGroup.LayoutParams containerParams = null;
        try {
            if (adData.getAdType() != null && adData.getAdType().equals("EXPRESS_AD")) {
                // These defaults survive only when adView is null, and they are then used as raw
                // pixels without dp conversion.
                int screenWidth = 320, screenHeight = 80;
                // A width of 1 means full screen width, measured in pixels from the display; any
                // other value is treated as dp, so 300 becomes dpToPx(300).
                if (adView != null && adView.nativeAdWidthDp == 1) {
                    DisplayMetrics dm = new DisplayMetrics();
                    // Unwraps a MutableContextWrapper to reach its base context. A context that is
                    // not an Activity throws ClassCastException, which the catch below reports.
                    Activity context = (Activity) ((this.context instanceof MutableContextWrapper) ? ((MutableContextWrapper) this.context).getBaseContext() : this.context);
                    context.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    screenWidth = dm.widthPixels;
                } else if (adView != null) {
                    screenWidth = AdUtils.dpToPx(adView.nativeAdWidthDp);
                }

                // A height of 2 means wrap content; any other value is converted from dp.
                if (adView != null && adView.nativeAdHeightDp == 2) {
                    screenHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else if (adView != null){
                    screenHeight = AdUtils.dpToPx(adView.nativeAdHeightDp);
                }
                containerParams = new ViewGroup.LayoutParams(screenWidth, screenHeight);
            }
            else {
                containerParams = new ViewGroup.LayoutParams(AdUtils.dpToPx(320), AdUtils.dpToPx(80));
            }
            // A fresh layout on every call, so nothing is shared between loads except the fields
            // set along the way.
            RelativeLayout adLayout = new RelativeLayout(context);
            adLayout.setLayoutParams(containerParams);
            attachNativeAd(adLayout);
        } catch (Exception e) {
            e.printStackTrace();
            if (adData != null) {
                adData.destroyAdView(adView);
            }
            if (listener != null) {
                listener.onTileError(e.getMessage());
            }
        }
    }

    /**
     * Every report reads this field at the moment it is sent, so it must be set before loadAd to
     * catch synchronous errors. Setting it later still catches delayed reports.
     */
    public void setListener(TileCallback listener) {
        this.listener = listener;
    }


}
