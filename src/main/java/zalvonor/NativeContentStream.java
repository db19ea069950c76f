/*
 * Builds a native ad tile from a VmaxNativeAd and reports the outcome through a TileCallback.
 * render sizes a new RelativeLayout and hands it to attachNativeAd. attachNativeAd either
 * registers that container directly for the carousel, content and express ad types, or inflates a
 * layout resource found by name and passes it to bindViews. bindViews fills text and one media
 * source, queues image URLs in imageRequests, registers the impression and starts one
 * ImageLoadTask whose result chooses onTileReady or onTileError. Failures caught in render,
 * attachNativeAd or bindViews destroy the ad view through the ad and report onTileError to
 * whatever listener is set at that moment.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Holds one native ad plus the views bound from it; each render builds a new container and re-runs
 * the binding into these shared fields.
 */
public class NativeContentStream {

    // Callback listener
    private TileCallback listener;

    // Native ad
    private VmaxNativeAd nativeAd;

    // Ad components
    private TextView sourceView;
    /**
     * These view fields are filled by bindViews through resource-name lookups; each is null when
     * the inflated layout lacks that id.
     */
    private TextView sponsoredView;
    private TextView titleView;
    private Button ctaButton;
    private ImageView adChoiceView;
    private ImageView iconView;
    private ImageView largeImageView;
    /**
     * Receives whichever media view bindViews attaches; it is emptied before each attach so only
     * one child remains.
     */
    private RelativeLayout mediaViewContainer;

    // Other view references
    private ViewGroup.LayoutParams layoutParams;
    /**
     * Taken from the ad view in the constructor and used for inflating, resource lookups and
     * starting the ad-choice intent.
     */
    private Context context;
    /**
     * The container last passed to attachNativeAd; it is what onTileReady receives.
     */
    private RelativeLayout adContainer;
    /**
     * The inflated content-stream layout that bindViews adds into adContainer and registers for
     * impressions and clicks.
     */
    private RelativeLayout rootLayout;

    // Membervars
    private String titleText = "";
    private String ctaText = "";
    /**
     * Falls back to the secondary description when the primary one is null or empty.
     */
    private String descriptionText = "";
    private String networkName;

    /**
     * Reflection handles for the optional media view class: mediaViewClass is used to invoke
     * setAutoplay, while mediaView is the view the ad supplies and bindViews actually shows.
     */
    private Class mediaViewClass = null;
    private Object mediaViewInstance = null;
    private Object mediaView = null;
    /**
     * Set in attachNativeAd only for the network name tested there, and attached in place of the
     * main image.
     */
    private NativeMediaView vmaxMediaView = null;

    /**
     * Created lazily by addImageRequest; if it is null or empty when binding ends, there is
     * nothing to download and bindViews treats that as an error.
     */
    private HashSet<ImageLoadRequest> imageRequests;
    private VmaxAdView adView;
    /**
     * True only when the optional media view class could be loaded and constructed; when false,
     * attachNativeAd leaves mediaView null.
     */
    private boolean mediaViewAvailable;

    /**
     * Probes for the optional media view class by name and builds one with the ad view's context;
     * any failure marks media views unavailable and clears both handles.
     */
    public NativeContentStream(VmaxAdView aAdView, VmaxNativeAd nativeAd) {
        this.nativeAd= nativeAd;
        this.context = aAdView.getContext();
        this.networkName = nativeAd.getNetworkName();
        this.adView = aAdView;

        try {
            mediaViewClass = Class.forName("com.facebook.ads.MediaView");
            mediaViewInstance = (Object) mediaViewClass.getConstructor(Context.class).newInstance(context);
            mediaViewAvailable = true;
        } catch (Exception e){
            Log.i("vmax", "VmaxNativeContentStream check mediaview class exception: " + e.getMessage());
            mediaViewAvailable = false;
            mediaViewClass = null;
            mediaViewInstance = null;
        }

    }

    /**
     * Chooses a rendering path by nativeAd.getAdType(). The carousel type registers the bare
     * container and waits on any queued images. The two content types and the express type
     * register the container and report ready after a one-second delay. Any other type, including
     * null, inflates the content-stream layout and hands it to bindViews. Exceptions destroy the
     * ad view and report onTileError.
     */
    private void attachNativeAd(RelativeLayout aAdContainer) {

        try {
            this.adContainer = aAdContainer;
            Log.i("vmax", "Inside attachNativeAd");

            // Clears children from an earlier attach so only this ad's views remain.
            if (adContainer.getChildCount() > 0) {
                adContainer.removeAllViews();
            }

            String adType = (nativeAd != null && nativeAd.getAdType() != null ? nativeAd.getAdType() : null);
            if (adType != null && adType.equals("Inmobi Carousel")) {
                Log.i("vmax", "Attach Inmobi Carousel");
                ViewGroup.LayoutParams carouselParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                adContainer.setLayoutParams(carouselParams);
                nativeAd.registerImpression(adView, adContainer, adContainer, null);
                // This path queues no images itself; only requests already held in imageRequests
                // are awaited, and with none the tile is reported ready at once.
                if (imageRequests == null || imageRequests.size() == 0) {
                    if (listener != null) {
                        listener.onTileReady(adContainer);
                    }
                    return;
                }
                ImageLoadTask imageLoaderTask = new ImageLoadTask(imageRequests);
                imageLoaderTask.setCallback(new ImageDownloadCallback() {
                    @Override
                    public void onDownloadSuccess() {
                        if (listener != null) {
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
                imageLoaderTask.execute();

            } else if (adType != null && (adType.equals("APP_INSTALL_AD") || adType.equals("CONTENT_AD"))) {
                    adContainer.setTag("ContentStream");
                    nativeAd.registerImpression(adView, adContainer, adContainer, null);

                    // Readiness is reported after a fixed 1000 ms delay on a Handler bound to the
                    // calling thread's Looper, so this must run on a thread that has one;
                    // exceptions from the listener are swallowed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (listener != null) {
                                    listener.onTileReady(adContainer);
                                }
                            }catch(Exception ee){}
                        }
                    }, 1000);
            } else if(adType != null && adType.equals("EXPRESS_AD")) {
               // Without an adView this branch registers nothing and no callback ever fires.
               if(adView != null) {
                   adContainer.setTag("Express");
                   nativeAd.registerImpression(adView, adContainer, null, null);
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           try {
                               if (listener != null) {
                                   listener.onTileReady(adContainer);
                               }
                           }catch(Exception ee){}
                       }
                   }, 1000);
               }
            }else{
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LayoutInflater infater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                titleText = nativeAd.getTitle();
                ctaText = nativeAd.getCtaText();
                descriptionText = nativeAd.getDescription();
                if (descriptionText == null || (descriptionText != null && descriptionText.equals(""))) {
                    Log.i("vmax", "get second desc");
                    descriptionText = nativeAd.getSecondaryDescription();
                }
                // mediaView stays null when the optional class is missing or the ad throws;
                // bindViews then skips the first media branch and may fall back to medium or
                // banner images.
                if(mediaViewAvailable){
                    try {
                        mediaView = nativeAd.getMediaView();
                    } catch (Exception medEx) {
                        mediaView = null;
                    }
                }else{
                    mediaView = null;
                }

                // For this network the ad's media view is cast to NativeMediaView; any other
                // object type throws ClassCastException, which ends in onTileError.
                if(networkName != null && networkName.equals("Vmax") && nativeAd.getMediaView()!=null){
                    vmaxMediaView = (NativeMediaView)nativeAd.getMediaView();
                }
                // The layout is found by name at run time; if it is absent, getIdentifier returns
                // 0, inflate throws, and the catch reports the error.
                rootLayout = (RelativeLayout)infater.inflate(context.getResources()
                        .getIdentifier("vmax_content_stream", "layout", context.getPackageName()), null);


                bindViews(rootLayout);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
            if (nativeAd != null) {
                nativeAd.destroyAdView(adView);
            }
            if (listener != null) {
                listener.onTileError(ee.getMessage());
            }
        }
    }

    /**
     * Queues a download of url into imageView at the given size; queued requests start only
     * together, from an ImageLoadTask in bindViews or the carousel path.
     */
    private void addImageRequest(String url, ImageView imageView, int width, int height) {
        if (imageRequests == null) {
            imageRequests = new HashSet<ImageLoadRequest>();
        }
        imageRequests.add(new ImageLoadRequest(url, imageView, width, height));
    }

    /**
     * Registers rootLayout with the ad for impressions, with the CTA button as the only clickable
     * view when it exists; errors are printed and do not fail the tile.
     */
    private void trackImpression() {
        try {
            List<View> clickableViews = new ArrayList<View>();
            if(ctaButton != null){
                clickableViews.add(ctaButton);
            }
            if (nativeAd != null) {
                nativeAd.registerImpression(adView, rootLayout, rootLayout, clickableViews);
            }
        }catch(Exception te){
            te.printStackTrace();
        }
    }

    /**
     * Looks up each view by resource name, fills title, CTA and description, picks one media
     * source per network, and sets the ad-choice and sponsor labels. It then adds the layout to
     * adContainer, registers the impression and starts the image downloads, whose result decides
     * onTileReady or onTileError.
     */
    private void bindViews(RelativeLayout aRootLayout) {
        try {
            rootLayout = aRootLayout;
            titleView = (TextView)rootLayout.findViewById(context.getResources()
                    .getIdentifier("vmax_tv_title_cs", "id", context.getPackageName()));
            iconView = (ImageView)rootLayout.findViewById(context.getResources()
                    .getIdentifier("vmax_iv_icon_cs", "id", context.getPackageName()));

            ctaButton = (Button)rootLayout.findViewById(context.getResources()
                    .getIdentifier("vmax_cta_cs", "id", context.getPackageName()));

            largeImageView = (ImageView)rootLayout.findViewById(context.getResources()
                    .getIdentifier("vmax_iv_largeimg_cs", "id", context.getPackageName()));

            adChoiceView = (ImageView)rootLayout.findViewById(context.getResources()
                    .getIdentifier("vmax_adchoice", "id", context.getPackageName()));
            sponsoredView = (TextView)rootLayout.findViewById(context.getResources()
                    .getIdentifier("vmax_sponsored", "id", context.getPackageName()));
            sourceView = (TextView)rootLayout.findViewById(context.getResources()
                    .getIdentifier("adSource", "id", context.getPackageName()));

            // The layout must provide this id, since the listener is set on it directly; a click
            // opens the ad's ad-choice URL in an ACTION_VIEW intent and does nothing when that URL
            // is null.
            adChoiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(nativeAd.getAdChoiceClickUrl() == null){
                        return;
                    }
                    Uri uri = Uri.parse(nativeAd.getAdChoiceClickUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                    context.startActivity(intent);
                }
            });

            mediaViewContainer = (RelativeLayout)rootLayout.findViewById(context.getResources()
                    .getIdentifier("fb_media_view", "id", context.getPackageName()));

            TextView descView = (TextView)rootLayout.findViewById(context.getResources()
                    .getIdentifier("vmax_tv_desc_cs", "id", context.getPackageName()));
            // The title, CTA and description ids are required too, as their views are used
            // directly.
            titleView.setText(titleText);

            // A null or empty CTA hides the button, but trackImpression still passes it as the
            // clickable view.
            if(ctaText!= null && !TextUtils.isEmpty(ctaText)){
                ctaButton.setText(ctaText);
            } else {
                ctaButton.setVisibility(View.GONE);
            }

            descView.setText(descriptionText);

            // Set/download media
            if(iconView != null && nativeAd.getIconAsset() != null && nativeAd.getIconAsset().getUrl() != null &&
               !TextUtils.isEmpty(nativeAd.getIconAsset().getUrl())) {

                // The icon is requested at 48x48; with no icon URL nothing is queued here and the
                // other images decide readiness.
                addImageRequest(nativeAd.getIconAsset().getUrl(), iconView, 48, 48);
            }

            // Set the media view or the main image based on the network
            if (mediaView != null && mediaViewContainer != null && networkName!=null && networkName.equals("facebook")) {
                Log.i("vmax", "add fb media view to layout");

                try {
                    View mediaViewLocal = (View) mediaView;
                    Log.i("vmax", "add fb media view to layout");
                    // A view can have only one parent, so it is detached from any earlier
                    // container before being added here.
                    if (mediaViewLocal.getParent() != null) {
                        ((ViewGroup) mediaViewLocal.getParent()).removeView(mediaViewLocal);
                    }

                    mediaViewContainer.removeAllViews();
                    // The cast requires the supplied view to be a RelativeLayout; otherwise the
                    // exception is printed and the container is not made visible.
                    mediaViewContainer.addView((RelativeLayout) mediaView);

                    // getDeclaredMethod requires setAutoplay(boolean) to be declared on the class
                    // itself rather than inherited.
                    Method setAutoplayMethod = mediaViewClass.getDeclaredMethod("setAutoplay",boolean.class);
                    setAutoplayMethod.invoke(mediaView,true);

                    mediaViewContainer.setVisibility(View.VISIBLE);
                }catch(Exception e1){
                    e1.printStackTrace();
                }
            } else if (networkName != null && networkName.equals("flurry")&& nativeAd.getMediaView() != null ) {
                Log.i("vmax", "add flurry media view to layout");
                try{
                    View fly_adViewcontainer = (View)nativeAd.getMediaView();

                    if (fly_adViewcontainer.getParent() != null) {
                        ((ViewGroup) fly_adViewcontainer.getParent()).removeView(fly_adViewcontainer);
                    }
                    mediaViewContainer.removeAllViews();
                    mediaViewContainer.addView(fly_adViewcontainer);
                    mediaViewContainer.setVisibility(View.VISIBLE);
                }catch(Exception e1){
                    e1.printStackTrace();
                }
            }else if(vmaxMediaView != null && mediaViewContainer != null && networkName!=null && networkName.equals("Vmax")){
                Log.i("vmax", "add vmax media view to layout");
                try{
                    NativeMediaView nativeMediaView = (NativeMediaView)vmaxMediaView;

                    if (nativeMediaView.getParent() != null) {
                        ((ViewGroup) nativeMediaView.getParent()).removeView(nativeMediaView);
                    }

                    mediaViewContainer.removeAllViews();
                    mediaViewContainer.addView(vmaxMediaView);
                    mediaViewContainer.setVisibility(View.VISIBLE);

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            else {
                // Fallback order is main asset first, then medium and banner only when mediaView
                // is null, each at 320x200 into largeImageView; for example, no main URL, a null
                // mediaView and a medium URL give one request for the medium image.
                if(nativeAd.getMainAsset() != null && nativeAd.getMainAsset().getUrl() != null &&
                   !TextUtils.isEmpty(nativeAd.getMainAsset().getUrl())) {

                    addImageRequest(nativeAd.getMainAsset().getUrl(), largeImageView, 320, 200);
                } else if (mediaView == null && nativeAd.getMediumAsset() != null && nativeAd.getMediumAsset().getUrl() != null &&
                         !TextUtils.isEmpty(nativeAd.getMediumAsset().getUrl())) {

                    addImageRequest(nativeAd.getMediumAsset().getUrl(), largeImageView, 320, 200);
                } else if (mediaView == null && nativeAd.getBannerAsset() != null && nativeAd.getBannerAsset().getUrl() != null &&
                         !TextUtils.isEmpty(nativeAd.getBannerAsset().getUrl())) {

                    addImageRequest(nativeAd.getBannerAsset().getUrl(), largeImageView, 320, 200);
                } else if (listener != null) {
                    listener.onTileError("Insufficient elements for Native Ad");
                    return;
                }

                largeImageView.setVisibility(View.VISIBLE);
            }

            // Set ad choices & source. Set sponsored
            if("facebook".equals(networkName)){
                // For the first network the ad-choice icon is downloaded at 15x15 and shown, the
                // sponsored label keeps its space but is invisible, and the source label is
                // removed.
                if(adChoiceView != null && nativeAd.getAdChoiceAsset() != null && nativeAd.getAdChoiceAsset().getUrl() != null &&
                   !TextUtils.isEmpty(nativeAd.getAdChoiceAsset().getUrl())){

                    addImageRequest(nativeAd.getAdChoiceAsset().getUrl(), adChoiceView, 15, 15);
                    adChoiceView.setVisibility(View.VISIBLE);
                }
                if(sponsoredView != null){
                    sponsoredView.setVisibility(View.INVISIBLE);
                }
                if(sourceView != null){
                    sourceView.setVisibility(View.GONE);
                }
            } else if("flurry".equals(networkName)){
                if(adChoiceView != null && nativeAd.getAdChoiceAsset() != null && nativeAd.getAdChoiceAsset().getUrl() != null &&
                   !TextUtils.isEmpty(nativeAd.getAdChoiceAsset().getUrl())){

                    addImageRequest(nativeAd.getAdChoiceAsset().getUrl(), adChoiceView, 15, 15);
                    adChoiceView.setVisibility(View.VISIBLE);
                }
                // The second network shows its sponsored-by text in the source label instead of
                // the sponsored label.
                if(sourceView != null && nativeAd.getSponsoredBy() != null ){
                    sourceView.setVisibility(View.VISIBLE);
                    sourceView.setText(nativeAd.getSponsoredBy());
                }
                if(sponsoredView != null){
                    sponsoredView.setVisibility(View.INVISIBLE);
                }
            }
            else {

                if(sponsoredView != null){
                    sponsoredView.setVisibility(View.VISIBLE);
                }
                if(sourceView != null){
                    sourceView.setVisibility(View.GONE);
                }

                // Other networks show the sponsored label and hide the source; the title width
                // becomes AdUtils.dpToPx(233), applied later through post on the title view's
                // message queue.
                titleView.post(new Runnable() {

                    @Override
                    public void run() {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AdUtils.dpToPx(233.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
                        titleView.setLayoutParams(params);
                    }
                });
            }

            // The layout is added and the impression registered before any image loads, so
            // registration does not wait for the downloads.
            adContainer.addView(rootLayout, layoutParams);
            trackImpression();

            // Reaching here with nothing queued fails the tile even though text was bound; for
            // example, an attached media view with no icon or ad-choice URL queues nothing.
            if(imageRequests == null || imageRequests.size() == 0) {
                if (listener != null) {
                    listener.onTileError("Insufficient elements for Native Ad");
                }
                return;
            }
            // One task downloads every queued image; onDownloadSuccess reports the container ready
            // and onDownloadFailed reports a rendition error.
            ImageLoadTask imageLoaderTask = new ImageLoadTask(imageRequests);
            imageLoaderTask.setCallback(new ImageDownloadCallback() {
                @Override
                public void onDownloadSuccess() {
                    if(listener != null) {
                        listener.onTileReady(adContainer);
                    }
                }

                @Override
                public void onDownloadFailed() {
                    if(listener != null) {
                        listener.onTileError("Native ad rendition error");
                    }
                }
            });
            imageLoaderTask.execute();

        } catch (Exception e) {
            // Failures while binding destroy the ad view through the ad before the message is
            // reported.
            if (nativeAd != null) {
                nativeAd.destroyAdView(adView);
            }
            if (listener != null) {
                listener.onTileError(e.getMessage());
            }
        }
    }

    /*
     * Render a Native ad
     */
    public void render() {

        // Sizes a fresh RelativeLayout and passes it to attachNativeAd. Express ads take their
        // size from adView, other types a fixed 300x250 dp box. For example, an express ad with
        // nativeAdWidthDp 1 and nativeAdHeightDp 2 gets the display's full pixel width and
        // WRAP_CONTENT height, while a null adView keeps 300x250 raw pixels.
        try {
            ViewGroup.LayoutParams adContainer_layoutParams = null;

            if (nativeAd.getAdType() != null && nativeAd.getAdType().equals("EXPRESS_AD")) {
                int adwidth = 300;
                int adheight = 250;

                // A width of 1 means full screen width
                if (adView !=null && adView.nativeAdWidthDp == 1) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    // The context may wrap the Activity in a MutableContextWrapper, so the base
                    // context is unwrapped; it must be an Activity to read display metrics,
                    // otherwise the cast throws and onTileError is reported.
                    Context nativeAdContext = (context instanceof MutableContextWrapper ? ((MutableContextWrapper) context).getBaseContext() : context);
                    ((Activity)nativeAdContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    adwidth = metrics.widthPixels;
                } else if(adView != null){
                    // Any other width, including 0, is converted from dp by AdUtils.dpToPx.
                    adwidth = AdUtils.dpToPx(adView.nativeAdWidthDp);
                }

                // A height of 2 means wrap content
                if (adView != null && adView.nativeAdHeightDp == 2) {
                    adheight = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else if(adView != null){
                    adheight = AdUtils.dpToPx(adView.nativeAdHeightDp);
                }

                adContainer_layoutParams = new ViewGroup.LayoutParams(adwidth, adheight);
            } else {
                adContainer_layoutParams = new ViewGroup.LayoutParams(AdUtils.dpToPx(300), AdUtils.dpToPx(250));
            }

            RelativeLayout rootLayout = new RelativeLayout(context);
            rootLayout.setLayoutParams(adContainer_layoutParams);

            attachNativeAd(rootLayout);
        } catch (Exception ee) {
            ee.printStackTrace();
            if (nativeAd != null) {
                nativeAd.destroyAdView(adView);
            }
            if (listener != null) {
                listener.onTileError(ee.getMessage());
            }
        }
    }

    /*
     * Set the callback listener
     */
    public void setListener(TileCallback listener) {
        // Read each time a callback fires, so a listener set after render still receives later
        // delayed or download results.
        this.listener = listener;
    }

}
