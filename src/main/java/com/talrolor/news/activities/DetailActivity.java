/*
 * Shows a news detail screen around a pager fragment declared in the layout, and lets the user
 * swipe from the left edge to close it. onCreate places a bottom banner, then calls
 * interstitialAd, and every ad choice is read from Firebase remote config values keyed by
 * AdUnitConfig. The static counter mCount is shared by all detail screens in the process, so
 * interstitials appear only every few openings. Back presses go to the fragment.
 */
package com.talrolor.news.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talrolor.activities.AActivity;
import com.talrolor.news.fragments.DetailPagerFragment;
import com.r0adkll.slidr.model.SlidrPosition;

import zalvonor.AdUnitConfig;
import com.talrolor.apps.launcher.R;
import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;

public class DetailActivity extends AActivity {

    private DetailPagerFragment _fragment;
    /**
     * Static, so the count of opened detail screens carries across instances; starting at 3 means
     * that with a frequency of 4 the very first opening already reaches 4 and shows an
     * interstitial.
     */
    public static int mCount = 3;
    private String TAG = "DetailActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_detail_layout);
        _fragment = (DetailPagerFragment) getFragmentManager().findFragmentById(R.id.news_fragment);

        // slide from the left edge to close the screen
        SlidrConfig slidrConfig = new SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .build();
        Slidr.attach(this, slidrConfig);

        bannerAd();
        // The Vmax interstitial is loaded first, since interstitialAd may show it; interstitialAd
        // runs whatever interstitial type is configured.
        interstitialVmax(mFirebaseRemoteConfig.getString(AdUnitConfig.INSTANCE.getCONFIG_NEWS_INTERSTITIAL_VMAX_ID()));
        interstitialAd();
    }

    /**
     * Reads the bottom banner type: NONE hides the ad container, while FACEBOOK, ADMOB and VMAX
     * each load their own banner into it. Any other value leaves the container as it is, and
     * nothing happens when the layout has no container_ad.
     */
    protected void bannerAd() {
        adContainer = (LinearLayout) findViewById(R.id.container_ad);
        if (adContainer != null) {
            long banner_type = mFirebaseRemoteConfig.getLong(AdUnitConfig.INSTANCE.getCONFIG_NEWS_BANNER_BOTTOM_TYPE());
            if (banner_type == AdUnitConfig.INSTANCE.getNONE()) {
            adContainer.setVisibility(View.GONE);

            }
            else if (banner_type == AdUnitConfig.INSTANCE.getFACEBOOK()) {
                adFacebook(AdUnitConfig.INSTANCE.getADMOB_NEWS_BANNER(), AdUnitConfig.INSTANCE.getFACEBOOK_NEWS_DETAIL_BANNER());
            }
            else {
                if (banner_type == AdUnitConfig.INSTANCE.getADMOB()) {
                    adAdmob(AdUnitConfig.INSTANCE.getADMOB_NEWS_BANNER());
                }
                if (banner_type == AdUnitConfig.INSTANCE.getVMAX()) {
                    bannerVmax(mFirebaseRemoteConfig.getString(AdUnitConfig.INSTANCE.getCONFIG_NEWS_BANNER_VMAX_ID()));
                }
            }
        }
    }

    /**
     * Counts detail screens opened and shows an interstitial only when the count reaches or
     * passes the configured frequency.
     */
    protected void interstitialAd() {
        long interstitial_type = mFirebaseRemoteConfig.getLong(AdUnitConfig.INSTANCE.getCONFIG_NEWS_INTERSTITIAL_TYPE());
        if (interstitial_type != AdUnitConfig.INSTANCE.getNONE()) {
            long frequency = mFirebaseRemoteConfig.getLong(AdUnitConfig.INSTANCE.getCONFIG_NEWS_DETAIL_FREQUENCY());
            // The counter only advances while an interstitial type is set; with a frequency of 0
            // or below it keeps growing but never triggers an ad.
            mCount ++;
            if (frequency > 0 && mCount >= frequency) {
                // Reset before showing, so with frequency 4 the next ad comes on the fourth
                // opening after this one (counts 1, 2, 3, 4). A type that matches none of the
                // branches below still resets the counter without showing anything.
                mCount = 0;

                if (interstitial_type == AdUnitConfig.INSTANCE.getFACEBOOK()) {
                    interstitialFacebook(AdUnitConfig.INSTANCE.getADMOB_NEWS_INTERSTITIAL(), AdUnitConfig.INSTANCE.getFACEBOOK_NEWS_DETAIL_INTERSTITIAL());
                } else if (interstitial_type == AdUnitConfig.INSTANCE.getADMOB()) {
                    interstitialAdmob(AdUnitConfig.INSTANCE.getADMOB_NEWS_INTERSTITIAL());
                } else if (interstitial_type == AdUnitConfig.INSTANCE.getVMAX()){
                    showVmaxInterstitial();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only if the fragment finishes
        // it.
        _fragment.onBackPressed();
    }
}
