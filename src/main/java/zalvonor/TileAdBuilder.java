/*
 * Builds one ad tile view from a VmaxNativeAd and reports the result through a TileCallback.
 * createTile sizes a RelativeLayout container, then bindTile picks a rendering path by the ad's
 * network name (Vmax, admob, flurry, facebook, inmobi). Each path inflates a layout found by
 * resource name, fills in the title and call-to-action text, and either attaches the ad's media
 * view or queues image URLs in a shared set. An ImageLoadTask then downloads the whole set, and
 * its callback becomes onTileReady or onTileError. Call setListener before createTile, because
 * several paths report before createTile returns.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.dorvero.android.ads.api.VmaxAdView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class TileAdBuilder {
    /**
     * Supplies the network name, type, texts, asset URLs and media view; every rendering path
     * reads it and ends by passing views to its registerImpression.
     */
    private VmaxNativeAd adData;
    /**
     * Root layout created by createTile; most paths add the inflated tile to it and deliver it to
     * onTileReady, while the express and carousel paths deliver a separate layout instead.
     */
    private RelativeLayout container;
    /**
     * May be null; every report to it is guarded, and on the no-asset paths a null listener also
     * means destroyAdView is not called.
     */
    private TileCallback listener;
    /**
     * Created lazily by queueImage; when a path finishes, a non-empty set goes whole to one
     * ImageLoadTask, and an empty set means insufficient elements unless a media view is shown.
     */
    private HashSet<ImageLoadRequest> imageRequests;
    /**
     * Targets for downloaded images; imageMain must be looked up from the inflated layout before
     * loadFallbackImage runs, because that method queues into it.
     */
    private ImageView imageMain, iconImage;
    /**
     * Layout inflated by the chosen path and then added to container.
     */
    private View tileView = null;
    /**
     * Taken from adView in the constructor; used to resolve resource names, inflate and create
     * layouts, and start the ad-choice activity.
     */
    private Context context;
    private VmaxAdView adView;

    /**
     * Vmax media view; when it is present the Vmax path shows it instead of downloading the main
     * image, and it reports ready without waiting.
     */
    private NativeMediaView nativeView;

    /**
     * Records one download request at the given size; downloads start only when a rendering path
     * hands the whole set to an ImageLoadTask.
     */
    private void queueImage(String url, ImageView imageview, int width, int height) {
        if (imageRequests == null)
            imageRequests = new HashSet<ImageLoadRequest>();

        imageRequests.add(new ImageLoadRequest(url, imageview, width, height));
    }

    /**
     * Reads adView's context at once, so adView must not be null; nothing is built until
     * createTile runs.
     */
    public TileAdBuilder(VmaxAdView adView, VmaxNativeAd adData) {
        this.adData = adData;
        this.context = adView.getContext();
        this.adView = adView;
    }

    /**
     * Returns the container width in pixels, which is 300 dp for any non-express ad. Example: an
     * EXPRESS_AD with nativeAdWidthDp 320 gets AdUtils.dpToPx(320), while nativeAdWidthDp 1 takes
     * the display width from the hosting activity.
     */
    private int computeWidth(){
        int width = AdUtils.dpToPx(300);
        if (adData.getAdType() != null && adData.getAdType().equals("EXPRESS_AD")) {
            // nativeAdWidthDp == 1 means the express ad fills the screen width
            if (adView != null && adView.nativeAdWidthDp == 1) {
                int dpWidth = 0;
                Context baseActicityContext;
                // A MutableContextWrapper is unwrapped so that the cast below reaches the real
                // activity; that cast requires the base context to be an Activity.
                if (context instanceof MutableContextWrapper) {
                    baseActicityContext = ((MutableContextWrapper) context).getBaseContext();
                } else {
                    baseActicityContext = context;
                }
                Activity activity = (Activity) baseActicityContext;
                Display d = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                d.getMetrics(outMetrics);
                // widthPixels is already in pixels, so unlike adView.nativeAdWidthDp it is not passed through
                // dpToPx.
                dpWidth = outMetrics.widthPixels;
                width = dpWidth;
            } else if (adView != null) {
                width = AdUtils.dpToPx(adView.nativeAdWidthDp);
            }
        }

        return width;
    }

    /**
     * Returns the container height in pixels, which is 300 dp unless the ad is EXPRESS_AD; then
     * nativeAdHeightDp 2 becomes WRAP_CONTENT and any other value, such as 250, becomes
     * AdUtils.dpToPx(250).
     */
    private int computeHeight(){
        int hieght = AdUtils.dpToPx(300);

        if (adData.getAdType() != null && adData.getAdType().equals("EXPRESS_AD")) {

            // nativeAdHeightDp == 2 means the express ad wraps its content
            if (adView != null && adView.nativeAdHeightDp == 2) {
                // WRAP_CONTENT is a negative layout constant, not a pixel count, so this result is
                // usable only as a layout parameter.
                hieght = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else if (adView != null) {
                hieght = AdUtils.dpToPx(adView.nativeAdHeightDp);
            }
        }
        return hieght;
    }

    /**
     * Chooses a rendering path by network name; most paths end by reporting to the listener,
     * either at once or after the image downloads, with the layout to show or an error message.
     * Views are added to container, so createTile must have created it first.
     */
    private void bindTile() {
        // Stays null when no CTA button is bound, and registerImpression then receives no
        // clickable views.
        List<View> clickableViews = null;
        Button butCta = null;
        Log.d("vmax", "Tile : Adpartner= " + adData.getNetworkName());
        if (adData.getNetworkName() == "Vmax") {
            // The media view is read once up front; it chooses the layout for tile-asset ads and,
            // in the main-asset branch, whether the main image is downloaded.
            nativeView = (NativeMediaView)adData.getMediaView();
            // Assets are tried in the order tile, main, medium, banner; the first with a non-empty
            // URL chooses the layout, and if none has one an error is reported.
            if (adData.getTileAsset() != null && adData.getTileAsset().getUrl() != null && !TextUtils.isEmpty(adData.getTileAsset().getUrl())) {
                Log.i("vmax","vmax_tile_300x300: "+nativeView);
                // With a media view, a tile-asset ad uses the 300x157 layout, which has a media
                // container; without one it uses the 300x300 image tile.
                if(nativeView !=null){
                    tileView = inflateLayout("vmax_tile_native_300x157");
                    imageMain = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");
                    RelativeLayout mediaviewConatiner = (RelativeLayout) findViewByName(tileView, "fb_media_view");
                    TextView title = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
                    butCta = (Button) findViewByName(tileView, "vmax_iv_cta_cs");
                    title.setText(adData.getTitle());

                    // A null or empty CTA text hides the button rather than showing a blank label.
                    String cta = adData.getCtaText();
                    if (cta != null && !TextUtils.isEmpty(cta))
                        butCta.setText(cta);
                    else
                        butCta.setVisibility(View.GONE);

                    if (nativeView != null) {
                        // A view can have only one parent, and addView throws for a child that
                        // already has one, so the media view is first detached from any earlier
                        // parent.
                        if (nativeView.getParent() !=null)
                            ((ViewGroup)nativeView.getParent()).removeView(nativeView);

                        mediaviewConatiner.removeAllViews();
                        mediaviewConatiner.addView(nativeView);
                        mediaviewConatiner.setVisibility(View.VISIBLE);
                        imageMain.setVisibility(View.GONE);
                    } else {
                        queueImage(adData.getMainAsset().getUrl(), imageMain, 320, 200);
                        imageMain.setVisibility(View.VISIBLE);
                    }
                }else {
                    // Only the tile image is bound here; butCta stays null, so no clickable views
                    // are registered.
                    tileView = inflateLayout("vmax_tile_300x300");
                    imageMain = (ImageView) findViewByName(tileView, "vmax_iv_tile_img_cs");
                    queueImage(adData.getTileAsset().getUrl(), imageMain, 320, 200);
                }
            } else if (adData.getMainAsset() != null && adData.getMainAsset().getUrl() != null && !TextUtils.isEmpty(adData.getMainAsset().getUrl())) {
                // Uses the same 300x157 binding as the tile case, but here a missing media view is
                // expected and leads to downloading the main asset at 320x200.
                Log.i("vmax","vmax_tile_native_300x157: ");
                tileView = inflateLayout("vmax_tile_native_300x157");
                imageMain = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");
                RelativeLayout mediaviewConatiner = (RelativeLayout) findViewByName(tileView, "fb_media_view");
                TextView title = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
                butCta = (Button) findViewByName(tileView, "vmax_iv_cta_cs");
                title.setText(adData.getTitle());

                String cta = adData.getCtaText();
                if (cta != null && !TextUtils.isEmpty(cta))
                    butCta.setText(cta);
                else
                    butCta.setVisibility(View.GONE);

                if (nativeView!=null) {
                    if (nativeView.getParent() !=null)
                        ((ViewGroup)nativeView.getParent()).removeView(nativeView);

                    mediaviewConatiner.removeAllViews();
                    mediaviewConatiner.addView(nativeView);
                    mediaviewConatiner.setVisibility(View.VISIBLE);
                    imageMain.setVisibility(View.GONE);
                } else {
                    queueImage(adData.getMainAsset().getUrl(), imageMain, 320, 200);
                    imageMain.setVisibility(View.VISIBLE);
                }
            } else if (adData.getMediumAsset() != null && adData.getMediumAsset().getUrl() != null && !TextUtils.isEmpty(adData.getMediumAsset().getUrl())) {
                // In the medium layout the title and CTA share space: a non-empty CTA hides the
                // title, and an empty one shows the title and hides the CTA.
                Log.i("vmax","vmax_tile_300x250");
                tileView = inflateLayout("vmax_tile_300x250");
                imageMain = (ImageView) findViewByName(tileView, "vmax_iv_medium_img_cs");
                TextView title = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
                RelativeLayout mediaviewConatiner = (RelativeLayout) findViewByName(tileView, "vmax_media_view");
                butCta = (Button) findViewByName(tileView, "vmax_iv_cta_cs");

                String cta = adData.getCtaText();
                if (cta != null && !TextUtils.isEmpty(cta)) {
                    butCta.setText(cta);
                    title.setVisibility(View.GONE);
                    butCta.setVisibility(View.VISIBLE);
                } else {
                    title.setText(adData.getTitle());
                    title.setVisibility(View.VISIBLE);
                    butCta.setVisibility(View.GONE);
                }

                // Reads the media view again; the medium and banner branches place it in
                // vmax_media_view, whereas the other branches use the fb_media_view container.
                nativeView =(NativeMediaView)adData.getMediaView();
                if (nativeView!=null) {
                    if (nativeView.getParent() !=null)
                        ((ViewGroup)nativeView.getParent()).removeView(nativeView);
                    mediaviewConatiner.removeAllViews();
                    mediaviewConatiner.addView(nativeView);
                    mediaviewConatiner.setVisibility(View.VISIBLE);
                    imageMain.setVisibility(View.GONE);
                } else {
                    queueImage(adData.getMediumAsset().getUrl(), imageMain, 320, 200);
                    imageMain.setVisibility(View.VISIBLE);
                }
            } else if (adData.getBannerAsset() != null && adData.getBannerAsset().getUrl() != null && !TextUtils.isEmpty(adData.getBannerAsset().getUrl())) {
                // The banner asset uses the 300x157 layout with the medium branch's title and CTA
                // rule; without a media view the banner URL is downloaded into the main image.
                Log.i("vmax","vmax_tile_native_300x157");
                tileView = inflateLayout("vmax_tile_native_300x157");
                imageMain = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");
                TextView title = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
                RelativeLayout mediaviewConatiner = (RelativeLayout) findViewByName(tileView, "vmax_media_view");
                butCta = (Button) findViewByName(tileView, "vmax_iv_cta_cs");

                String cta = adData.getCtaText();
                if (cta != null && !TextUtils.isEmpty(cta)) {
                    butCta.setText(cta);
                    title.setVisibility(View.GONE);
                    butCta.setVisibility(View.VISIBLE);
                } else {
                    title.setText(adData.getTitle());
                    title.setVisibility(View.VISIBLE);
                    butCta.setVisibility(View.GONE);
                }
                nativeView =(NativeMediaView)adData.getMediaView();
                if (nativeView!=null) {
                    if (nativeView.getParent() !=null)
                        ((ViewGroup)nativeView.getParent()).removeView(nativeView);
                    mediaviewConatiner.removeAllViews();
                    mediaviewConatiner.addView(nativeView);
                    mediaviewConatiner.setVisibility(View.VISIBLE);
                    imageMain.setVisibility(View.GONE);
                } else {
                    queueImage(adData.getBannerAsset().getUrl(), imageMain, 320, 200);
                    imageMain.setVisibility(View.VISIBLE);
                }
            } else {
                // With no usable asset, the ad view is destroyed and an error reported only when a
                // listener is set; the method returns before anything is added to container.
                if (listener != null) {
                    if (adData != null)
                        adData.destroyAdView(adView);
                    listener.onTileError("Cannot display Tile,Insufficient native elements.");
                }
                return;
            }

            // Only the CTA button is registered as clickable; the whole container is passed to
            // registerImpression separately.
            if (butCta != null) {
                clickableViews = new ArrayList<View>();
                clickableViews.add(butCta);
            }
            container.addView(tileView);

            // A media view makes the tile ready at once; otherwise readiness waits for all queued
            // downloads, and an empty queue is reported as an error.
            if(nativeView==null)
            {
            if (imageRequests != null && imageRequests.size() != 0) {
                // All queued requests go to one task; its success callback reports container as
                // ready, and its failure callback reports an error.
                ImageLoadTask imageRequestor = new ImageLoadTask(imageRequests);
                imageRequestor.setCallback(new ImageDownloadCallback() {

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
                imageRequestor.execute(new Void[0]);
            } else {
                if (listener != null) {
                    listener.onTileError("Insufficient elements for Native Ad");
                }
            }
            }else {
                if (listener != null) {
                    listener.onTileReady(container);
                }
            }

            // Registration comes after the listener report or after the downloads start, so the
            // listener may already hold container when impressions are registered.
            adData.registerImpression(adView,container,container,clickableViews);
        } else if (adData.getNetworkName() == "admob") {
            // Here EXPRESS_AD is matched ignoring case; the ad registers into its own sized layout
            // rather than container, which this path does not use.
            if (adData.getAdType() != null && adData.getAdType().equalsIgnoreCase("EXPRESS_AD")) {
                if (adView != null) {
                        ViewGroup.LayoutParams rootContlayoutParam = new ViewGroup.LayoutParams(computeWidth(), computeHeight());
                        final RelativeLayout adLayout = new RelativeLayout(context);
                        adLayout.setLayoutParams(rootContlayoutParam);
                        adLayout.setTag("Express");
                        adData.registerImpression(adView, adLayout, null, null);

                        // new Handler() binds to the calling thread's Looper, so this must run on
                        // a thread that has one, such as the main thread; the ready report arrives
                        // 1000 ms later, and any exception thrown by the listener is dropped.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                try {
                                    if (listener != null) {
                                        listener.onTileReady(adLayout);
                                    }

                                } catch (Exception e) {

                                }
                            }
                        }, 1000);

                    }
            } else {
                    // Non-express AdMob ads, such as APP_INSTALL_AD, are rendered from an inflated
                    // layout.
                    renderAdmobTile();
                }
        } else if (adData.getNetworkName() == "flurry") {
            // Flurry ads always use the 300x157 layout with a downloaded image, because this path
            // attaches no media view.
            tileView = inflateLayout("vmax_tile_native_300x157");

            imageMain = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");

            // The ad-choice, sponsored and source views may be absent from the layout and are
            // null-checked before use.
            ImageView fAdChoice = (ImageView) findViewByName(tileView, "vmax_adchoice");

            TextView sponsored = (TextView) findViewByName(tileView, "vmax_sponsored");

            TextView sourse = (TextView) findViewByName(tileView, "adSource");


            imageMain.setVisibility(View.VISIBLE);

            TextView title = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
            butCta = (Button) findViewByName(tileView, "vmax_iv_cta_cs");

            title.setText(adData.getTitle());

            String cta = adData.getCtaText();
            if (cta != null && !TextUtils.isEmpty(cta))
                butCta.setText(cta);
            else
                butCta.setVisibility(View.GONE);

            // When no image asset exists this reports onTileError, and the branch stops there.
            if (!loadFallbackImage())
                return;


            // The ad-choice icon is queued at 15x15, so the ready report also waits for that
            // download.
            if (fAdChoice != null && adData.getAdChoiceAsset() != null && adData.getAdChoiceAsset().getUrl() != null && !TextUtils.isEmpty(adData.getAdChoiceAsset().getUrl())) {
                queueImage(adData.getAdChoiceAsset().getUrl(), fAdChoice, 15, 15);
                fAdChoice.setVisibility(View.VISIBLE);
            }

            if (sponsored != null)
                sponsored.setVisibility(View.GONE);


            // The source label shows the sponsor name only when the ad has one; otherwise it keeps
            // the visibility set in the layout.
            if (sourse != null && adData.getSponsoredBy() != null) {
                sourse.setVisibility(View.VISIBLE);
                sourse.setText(adData.getSponsoredBy());
            }


            if (butCta != null) {
                clickableViews = new ArrayList<View>();
                clickableViews.add(butCta);
            }
            container.addView(tileView);

            // Unlike the Vmax path, impressions are registered before the downloads start, so
            // registration happens before any report.
            adData.registerImpression(adView,container,container,clickableViews);

            if (imageRequests != null && imageRequests.size() != 0) {
                ImageLoadTask imageRequestor = new ImageLoadTask(imageRequests);
                imageRequestor.setCallback(new ImageDownloadCallback() {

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
                imageRequestor.execute(new Void[0]);
            } else {
                if (listener != null) {
                    listener.onTileError("Insufficient elements for Native Ad");
                }
            }
        } else if (adData.getNetworkName() == "facebook") {
            // Facebook ads use the SDK media view when one can be obtained and otherwise fall back
            // to a downloaded image.
            tileView = inflateLayout("vmax_tile_native_300x157");

            imageMain = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");

            ImageView fAdChoice = (ImageView) findViewByName(tileView, "vmax_adchoice");

            TextView sponsored = (TextView) findViewByName(tileView, "vmax_sponsored");

            // fAdChoice is used here without a null check, so the layout must contain
            // vmax_adchoice. A tap opens the ad-choice URL with an ACTION_VIEW intent, and does
            // nothing when the ad has no such URL.
            fAdChoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adData.getAdChoiceClickUrl() == null)
                        return;
                    Uri uri = Uri.parse(adData.getAdChoiceClickUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });

            TextView title = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
            butCta = (Button) findViewByName(tileView, "vmax_iv_cta_cs");
            RelativeLayout mediaviewConatiner = (RelativeLayout) findViewByName(tileView, "fb_media_view");

            title.setText(adData.getTitle());

            String cta = adData.getCtaText();
            if (cta != null && !TextUtils.isEmpty(cta))
                butCta.setText(cta);
            else
                butCta.setVisibility(View.GONE);

            // The Facebook MediaView is only reachable through reflection, since the SDK is optional
            Class n = null;
            Object obj = null;
            Object mediaView;
            try{
                 // Class.forName throws when the Facebook SDK class is absent; control then goes
                 // to the catch, which leaves mediaView null.
                 n = Class.forName("com.facebook.ads.MediaView");

                Constructor<?> cons = n.getConstructor(Context.class);
                obj = cons.newInstance(context);
                mediaView = adData.getMediaView();
            }catch (Exception e){
                Log.i("vmax","VmaxNativeInfeed check mediaview class exception: "+e.getMessage());
                mediaView = null;
            }
            if (mediaView != null) {
                View mediaChild = (View) mediaView;
                if (mediaChild.getParent() !=null)
                    ((ViewGroup)mediaChild.getParent()).removeView(mediaChild);

                mediaviewConatiner.removeAllViews();
                // The media view is cast to RelativeLayout, so getMediaView must return that type
                // or a subclass.
                mediaviewConatiner.addView((RelativeLayout)mediaView);
                Class[] class_args = new Class[1];
                class_args[0] = boolean.class;
                try {
                    // setAutoplay(boolean) is looked up and invoked on the displayed media view.
                    // A failure is only printed, and the media still shows.
                    Method method =
                            n.getDeclaredMethod("setAutoplay", class_args);
                    method.invoke(mediaView, true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                mediaviewConatiner.setVisibility(View.VISIBLE);
                imageMain.setVisibility(View.GONE);
            } else {
                mediaviewConatiner.setVisibility(View.GONE);
                imageMain.setVisibility(View.VISIBLE);
                // Without a media view the fallback image is required; a false return means the
                // error has already been reported.
                if (!loadFallbackImage())
                    return;
            }

            if (fAdChoice != null && adData.getAdChoiceAsset() != null && adData.getAdChoiceAsset().getUrl() != null && !TextUtils.isEmpty(adData.getAdChoiceAsset().getUrl())) {
                queueImage(adData.getAdChoiceAsset().getUrl(), fAdChoice, 15, 15);
                fAdChoice.setVisibility(View.VISIBLE);
            }

            if (sponsored != null)
                sponsored.setVisibility(View.GONE);


            if (butCta != null) {
                clickableViews = new ArrayList<View>();
                clickableViews.add(butCta);
            }
            container.addView(tileView);

            // On this path the CTA button, not container, is the third argument to
            // registerImpression.
            adData.registerImpression(adView,container,butCta,clickableViews);

            // Example: a media view plus an ad-choice URL queues one request, so readiness waits
            // for that download. A media view with nothing queued is ready at once. No media view
            // and nothing queued is an error.
            if (mediaView != null && (imageRequests == null || imageRequests.size() == 0)) {
                if (listener != null) {
                    listener.onTileReady(container);
                }
            } else if (imageRequests != null && imageRequests.size() != 0) {
                ImageLoadTask imageRequestor = new ImageLoadTask(imageRequests);
                imageRequestor.setCallback(new ImageDownloadCallback() {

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
                imageRequestor.execute(new Void[0]);
            } else {
                if (listener != null) {
                    listener.onTileError("Insufficient elements for Native Ad");
                }
            }
        } else if (adData.getNetworkName() == "inmobi") {
            // The carousel type is matched ignoring case and gets its own WRAP_CONTENT layout,
            // which is delivered instead of container.
            if (adData.getAdType() != null && adData.getAdType().equalsIgnoreCase("Inmobi Carousel")) {
                Log.i("vmax","Attach Inmobi Carousel");
                ViewGroup.LayoutParams rootContlayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final RelativeLayout adLayout = new RelativeLayout(context);
                adLayout.setLayoutParams(rootContlayoutParam);
                // The same layout is passed both as the ad container and as the second view
                // argument, with no clickable views.
                adData.registerImpression(adView, adLayout, adLayout, null);
                // Nothing in this branch queues images; with none queued before it ran, the
                // carousel is reported ready at once.
                if (imageRequests != null && imageRequests.size() != 0) {
                    ImageLoadTask imageRequestor = new ImageLoadTask(imageRequests);
                    imageRequestor.setCallback(new ImageDownloadCallback() {

                        @Override
                        public void onDownloadSuccess() {
                            if (listener != null) {
                                listener.onTileReady(adLayout);
                            }
                        }

                        @Override
                        public void onDownloadFailed() {
                            if (listener != null) {
                                listener.onTileError("Native ad rendition error");
                            }
                        }
                    });
                    imageRequestor.execute(new Void[0]);
                } else {
                    if (listener != null) {
                        listener.onTileReady(adLayout);
                    }
                }
            } else {
                // Other InMobi ads follow the Flurry layout steps, without the ad-choice,
                // sponsored and source views.
                tileView = inflateLayout("vmax_tile_native_300x157");

                imageMain = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");

                imageMain.setVisibility(View.VISIBLE);
                TextView title = (TextView) findViewByName(tileView, "vmax_iv_title_cs");

                butCta = (Button) findViewByName(tileView, "vmax_iv_cta_cs");

                title.setText(adData.getTitle());

                String cta = adData.getCtaText();
                if (cta != null && !TextUtils.isEmpty(cta))
                    butCta.setText(cta);
                else
                    butCta.setVisibility(View.GONE);

                if (!loadFallbackImage())
                    return;

                if (butCta != null) {
                    clickableViews = new ArrayList<View>();
                    clickableViews.add(butCta);
                }
                container.addView(tileView);

                // As on the Flurry path, impressions are registered before the downloads start.
                adData.registerImpression(adView, container, container, clickableViews);

                if (imageRequests != null && imageRequests.size() != 0) {
                    ImageLoadTask imageRequestor = new ImageLoadTask(imageRequests);
                    imageRequestor.setCallback(new ImageDownloadCallback() {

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
                    imageRequestor.execute(new Void[0]);
                } else {
                    if (listener != null) {
                        listener.onTileError("Insufficient elements for Native Ad");
                    }
                }
            }
        }else {
            // Any other network name destroys the ad view and reports an error, again only when a
            // listener is set.
            if (listener != null) {
                if (adData != null)
                    adData.destroyAdView(adView);
                listener.onTileError("Cannot display Tile,Insufficient native elements.");
            }

        }
    }

    /**
     * Only APP_INSTALL_AD is rendered; any other type destroys the ad view and reports an error.
     * Any exception is caught, printed and reported to the listener as an error.
     */
    private void renderAdmobTile() {
        try{
            NativeAppInstallAdView adTileView = null;
            String adType = null;
            // adType stays null when there is no ad data or no type, which leads to the error
            // branch below.
            if(adData !=null && adData.getAdType() !=null){
                try{
                    adType = (String) adData.getAdType();
                }catch (Exception e){

                    e.printStackTrace();
                }
            }
            if (adType != null && adType.equals("APP_INSTALL_AD")) {
                Log.i("vmax","load native intall tile ad");
                // The root of this layout must be a NativeAppInstallAdView for the cast to
                // succeed; the call-to-action is registered on it below.
                adTileView = (NativeAppInstallAdView) inflateLayout("vmax_tile_admob_native");
                imageMain = (ImageView) findViewByName(adTileView, "vmax_iv_main_img_cs");
                iconImage = (ImageView)findViewByName(adTileView, "vmax_tile_iv_icon");
                TextView title = (TextView) findViewByName(adTileView, "vmax_iv_title_cs");
                Button butCta = (Button)findViewByName(adTileView, "vmax_iv_cta_cs");
                title.setText(adData.getTitle());

                String cta = adData.getCtaText();
                if (cta != null && !TextUtils.isEmpty(cta))
                    butCta.setText(cta);
                else
                    butCta.setVisibility(View.GONE);

                // The main asset is preferred over the medium one; if neither has a URL, no main
                // image is queued and only the icon is.
                if (adData.getMainAsset() != null && adData.getMainAsset().getUrl() != null && !TextUtils.isEmpty(adData.getMainAsset().getUrl())) {
                    queueImage(adData.getMainAsset().getUrl(), imageMain, 320, 200);
                } else if (adData.getMediumAsset() != null && adData.getMediumAsset().getUrl() != null && !TextUtils.isEmpty(adData.getMediumAsset().getUrl())){
                    queueImage(adData.getMediumAsset().getUrl(), imageMain, 320, 200);
                }

                // The icon is queued at 48x48 in every case on this branch, so readiness also
                // waits for it.
                queueImage(adData.getIconAsset().getUrl(),iconImage,48,48);
                // Hands the CTA button to the AdMob ad view, which handles its clicks, so
                // registerImpression below receives no list of clickable views.
                adTileView.setCallToActionView(butCta);
                tileView = adTileView;
            }else{
                if (listener != null) {
                    if (adData != null)
                        adData.destroyAdView(adView);
                    listener.onTileError("Cannot display Tile,Insufficient native elements.");
                }
                return;
            }
            container.addView(tileView);
            // tileView, the AdMob ad view itself, is the third argument here.
            adData.registerImpression(adView, container, tileView, null);

             if (imageRequests != null && imageRequests.size() != 0) {
                ImageLoadTask imageRequestor = new ImageLoadTask(imageRequests);
                imageRequestor.setCallback(new ImageDownloadCallback() {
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
                imageRequestor.execute(new Void[0]);
            } else {
                if (listener != null) {
                    listener.onTileError("Insufficient elements for Native Ad");
                }
            }
        }catch (Exception e){
            // Failures in layout lookup, casts or setup end here as a rendition error; this path
            // destroys no ad view.
            e.printStackTrace();
            if (listener != null) {
                listener.onTileError("Native ad rendition error");
            }
        }
    }

    /**
     * Resolves an id from its resource name in the app package and searches below view;
     * getIdentifier returns 0 for an unknown name.
     */
    View findViewByName(View view, String name) {
        return view.findViewById(context.getResources().
                getIdentifier(name, "id", context.getPackageName()));
    }

    /**
     * Inflates a layout by resource name with no parent, so the root's layout_ attributes are not
     * applied; placement comes from the parent the caller adds it to.
     */
    View inflateLayout(String name) {
        return LayoutInflater.from(context).inflate(context.getResources().
                getIdentifier(name, "layout", context.getPackageName()), null, false);
    }


    /**
     * Entry point: container must exist before bindTile adds to it, and the listener should
     * already be set because some paths report before this returns.
     */
    public void createTile() {
        ViewGroup.LayoutParams rootContlayoutParam = new ViewGroup.LayoutParams(computeWidth(), computeHeight());
        container = new RelativeLayout(context);
        container.setLayoutParams(rootContlayoutParam);
        // The tag marks this layout as the tile container, just as the express path tags its own
        // layout Express.
        container.setTag("Tile");

        bindTile();
    }

    public void setListener(TileCallback tileListener) {
        this.listener = tileListener;
    }


    /**
     * Queues the first non-empty URL among the main, medium and banner assets into imageMain at
     * 320x200 and returns true. If none exists, it reports the error, destroys the ad view only
     * when a listener is set, and returns false. imageMain must already be bound.
     */
    public boolean loadFallbackImage() {
        if (adData.getMainAsset() != null && adData.getMainAsset().getUrl() != null && !TextUtils.isEmpty(adData.getMainAsset().getUrl())) {
            queueImage(adData.getMainAsset().getUrl(), imageMain, 320, 200);
        } else if (adData.getMediumAsset() != null && adData.getMediumAsset().getUrl() != null && !TextUtils.isEmpty(adData.getMediumAsset().getUrl())) {
            queueImage(adData.getMediumAsset().getUrl(), imageMain, 320, 200);
        } else if (adData.getBannerAsset() != null && adData.getBannerAsset().getUrl() != null && !TextUtils.isEmpty(adData.getBannerAsset().getUrl())) {
            queueImage(adData.getBannerAsset().getUrl(), imageMain, 320, 200);
        } else {
            if (listener != null) {
                if (adData != null)
                    adData.destroyAdView(adView);
                listener.onTileError("Cannot display Tile,Insufficient native elements.");
            }
            return false;
        }
        return true;
    }
}
