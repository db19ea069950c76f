/*
 * Shows one native ad from the ads SDK in child views that are looked up by id once inflation
 * finishes. onFinishInflate caches the title, banner, media, action button and ad-choices
 * container, any of which may be absent, and builds the list of clickable views. apply and
 * applyLinearLayout then fill those children on the UI thread through post, load the cover image
 * with Glide, pick a text color and register the layout with the ad. Both must run after
 * inflation, since the cached fields are null until then.
 */
package com.talrolor.ad.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.App;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

import zalvonor.AppResources2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AudienceLayout extends RelativeLayout {

    private TextView mTitleView;
    private ImageView mBannerView;
    private MediaView mMediaView;
    private Button mButton;
    private LinearLayout mAdChoicesContainer;
    /**
     * Views handed to registerViewForInteraction. They are added in onFinishInflate: the button,
     * if present, and the layout itself.
     */
    private List<View> clickableViews = new ArrayList<>();

    public AudienceLayout(Context context) {
        super(context);
    }

    public AudienceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudienceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitleView = (TextView) findViewById(AppResources2.IdResources.title);
        mBannerView = (ImageView) findViewById(AppResources2.IdResources.banner);
        mMediaView = (MediaView) findViewById(AppResources2.IdResources.media);
        mButton = (Button) findViewById(AppResources2.IdResources.action);
        mAdChoicesContainer = (LinearLayout) findViewById(AppResources2.IdResources.ad_choices_container);
        // findViewById returns null when the inflated layout lacks that id, so each child is
        // null-checked here and again wherever it is used.
        if(mButton != null) {
            clickableViews.add(mButton);
        }

        // The layout itself is always added, so the list is never empty even when there is no
        // button.
        clickableViews.add(this);

    }

    /**
     * Fills the children from ad and, if register is true, registers the layout with the ad. The
     * work is posted to the view's message queue so it runs on the UI thread. ad must not be null,
     * because the runnable dereferences it without a check.
     */
    public void apply(final NativeAd ad, boolean isReadNight, boolean register) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mTitleView != null) {
                    mTitleView.setText(ad.getAdTitle());
                }

                if (mAdChoicesContainer != null) {
                    // Clearing first keeps repeated apply calls on the same layout from stacking
                    // several AdChoices views.
                    mAdChoicesContainer.removeAllViews();
                    AdChoicesView adChoicesView = new AdChoicesView(getContext(), ad, true);
                    mAdChoicesContainer.addView(adChoicesView);
                }

                if(mButton != null) {
                    mButton.setText(ad.getAdCallToAction());
                }

                if(mBannerView != null) {
                    // The URL comes from ad.getAdCoverImage().getUrl() unchecked and is loaded asynchronously into
                    // the banner.
                    String bannerUrl = ad.getAdCoverImage().getUrl();
                    Glide.with(App.getContext()).load(bannerUrl).into(mBannerView);
                }

                if(mMediaView != null) {
                    mMediaView.setNativeAd(ad);
                }

                // isReadNight only chooses between two color resources for the title and button
                // text; the other children are not restyled.
                if (isReadNight) {
                    if (mTitleView != null) {
                        mTitleView.setTextColor(App.getContext().getResources().getColor(AppResources2.ColorResources.ad_read_night_title_true));
                    }

                    if(mButton != null) {
                        mButton.setTextColor(App.getContext().getResources().getColor(AppResources2.ColorResources.ad_read_night_title_true));
                    }
                }

                else {
                    if (mTitleView != null) {
                        mTitleView.setTextColor(App.getContext().getResources().getColor(AppResources2.ColorResources.ad_read_night_title_false));
                    }

                    if(mButton != null) {
                        mButton.setTextColor(App.getContext().getResources().getColor(AppResources2.ColorResources.ad_read_night_title_false));
                    }
                }

                // When false, the ad content is shown but this call attaches no click or
                // impression handling.
                if(register) {
                    ad.registerViewForInteraction(AudienceLayout.this, clickableViews);
                }
            }
        });
    }

    /**
     * Shorthand for day colors with registration always on.
     */
    public void apply(NativeAd ad){
        apply(ad, false, true);
    }

    /**
     * Variant for a LinearLayout parent. It replaces the layout params with
     * LinearLayout.LayoutParams, so the parent has to be a LinearLayout. Unlike apply, a null ad
     * is accepted here and only shrinks the view.
     */
    public void applyLinearLayout(final NativeAd ad) {
        if (ad == null) {
            // No ad: collapse the layout to a 1px high placeholder
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        } else {
            // Restores wrap_content height, which undoes an earlier 1px collapse when an ad
            // arrives later.
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            post(new Runnable() {
                @Override
                public void run() {
                    if (mTitleView != null) {
                        mTitleView.setText(ad.getAdTitle());
                    }

                    if (mAdChoicesContainer != null) {
                        mAdChoicesContainer.removeAllViews();
                        AdChoicesView adChoicesView = new AdChoicesView(getContext(), ad, true);
                        mAdChoicesContainer.addView(adChoicesView);
                    }

                    if(mButton != null) {
                        mButton.setText(ad.getAdCallToAction());
                    }

                    if(mBannerView != null) {
                        String bannerUrl = ad.getAdCoverImage().getUrl();
                        Glide.with(App.getContext()).load(bannerUrl).into(mBannerView);
                    }

                    if(mMediaView != null) {
                        mMediaView.setNativeAd(ad);
                    }

                    // This path always uses the day color, because there is no night option.
                    if (mTitleView != null) {
                        mTitleView.setTextColor(App.getContext().getResources().getColor(AppResources2.ColorResources.ad_read_night_title_false));
                    }

                    if(mButton != null) {
                        mButton.setTextColor(App.getContext().getResources().getColor(AppResources2.ColorResources.ad_read_night_title_false));
                    }

                    // Unlike apply, registration here happens on every call.
                    ad.registerViewForInteraction(AudienceLayout.this, clickableViews);
                }
            });
        }
    }
}
