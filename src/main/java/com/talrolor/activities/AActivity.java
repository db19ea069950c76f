/*
 * Abstract base activity. In onCreate it sets up Firebase Analytics, crash reporting, the shared
 * preferences wrapper and Remote Config. It gives subclasses helpers for permission checks, the
 * soft keyboard, analytics events, and banner and interstitial ads. The Facebook loaders fall back
 * to AdMob with the given AdMob id when they get an error. The Facebook and AdMob interstitials
 * show as soon as they load, while the VMAX interstitial waits for showVmaxInterstitial. adAdmob
 * and adFacebook need a subclass to set adContainer first, but bannerVmax looks it up itself.
 * onDestroy releases the Facebook banner and both VMAX views.
 */
package com.talrolor.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;
import com.talrolor.App;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.dorvero.android.ads.api.VmaxAdView;

import zalvonor.AdError;
import zalvonor.AdEventListener;
import com.talrolor.apps.launcher.R;
import zalvonor.CrashReporting;
import zalvonor.DensityUtils;
import zalvonor.InterstitialAdAdapter;
import zalvonor.Preferences;

public abstract class AActivity extends AppCompatActivity {

    private com.google.android.gms.ads.InterstitialAd admobInterstitialAd;
    private com.facebook.ads.InterstitialAd fbadsInterstitialAd;
    protected Preferences _preferences;
    private FirebaseAnalytics _analytics;
    protected FirebaseRemoteConfig mFirebaseRemoteConfig;
    private AdView admobView;
    private com.facebook.ads.AdView fbadsView;
    /**
     * Must be non-null before adAdmob or adFacebook is called, because both call addView on it
     * directly. bannerVmax assigns it from R.id.container_ad.
     */
    protected LinearLayout adContainer;


    //  VMAX
    VmaxAdView vmaxAdInterstitial;
    /**
     * Both VMAX views stay null until interstitialVmax or bannerVmax runs, which is why onDestroy
     * checks them.
     */
    VmaxAdView vmaxAdBanner;
    private String TAG="AActivity";



    /**
     * Needs onCreate to have run, since _analytics is null before that. It records the class's
     * simple name as the screen class and the argument as the screen name.
     */
    public void analytics(String screenName) {
        _analytics.setCurrentScreen(this, getClass().getSimpleName(), screenName);
    }



    /**
     * Logs one SELECT_CONTENT event with the three values as its item id, item name and content
     * type parameters.
     */
    public void analytics(String item_id, String item_name, String content_type) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, item_id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item_name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, content_type);
        _analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _analytics = FirebaseAnalytics.getInstance(this);
        CrashReporting.with(this, new Crashlytics());
        // Must come after _analytics is assigned on the line above.
        analytics("_create");
        // Static wrapper created in App.onCreate, which runs before any activity is created.
        _preferences = App.getPreferences();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    @Override
    protected void onDestroy() {
        // Ad views are destroyed and "_destroy" is logged before super.onDestroy.
        if (fbadsView != null) {
            fbadsView.destroy();
        }
        analytics("_destroy");
        if(vmaxAdInterstitial!=null)
            vmaxAdInterstitial.destroy();
        if(vmaxAdBanner!=null)
            vmaxAdBanner.destroy();
        super.onDestroy();
    }

    /**
     * Only checks the permission. It does not request it, so the result is false until the user
     * has granted it elsewhere.
     */
    public boolean checkPermission(final String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view has focus.
     */
    public void hideKeyboard() {
        Window window = getWindow();
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(window.getDecorView().getWindowToken(), 0);
    }

    /**
     * SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
     */
    public void showKeyboard(EditText editText) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }


    /**
     * admobId is used only as the fallback if the Facebook ad fails. A loaded ad is shown at once
     * rather than kept for later.
     */
    protected void interstitialFacebook(final String admobId, String fbId) {
        fbadsInterstitialAd = new com.facebook.ads.InterstitialAd(this, fbId);
        fbadsInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {
                // On any Facebook error, an AdMob interstitial is loaded in its place.
                interstitialAdmob(admobId);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                fbadsInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbadsInterstitialAd.loadAd();
    }


    /**
     * Shows the ad as soon as it loads. On a load failure nothing is shown and there is no further
     * fallback.
     */
    protected void interstitialAdmob(String admobId) {
        admobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitialAd.setAdUnitId(admobId);
        admobInterstitialAd.loadAd(new AdRequest.Builder().build());
        admobInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                admobInterstitialAd.show();
            }
        });
    }

    /**
     * The banner view is added to adContainer before loading, so it takes up its place while the
     * request is in flight. The listener's callbacks do nothing beyond the defaults.
     */
    protected void adAdmob(String admobId) {
        admobView = new AdView(this);
        admobView.setAdSize(AdSize.BANNER);
        admobView.setAdUnitId(admobId);
        adContainer.addView(admobView);
        AdRequest.Builder builder = new AdRequest.Builder();
        admobView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
        admobView.loadAd(builder.build());
    }


    /**
     * Full-width Facebook banner, with 50 dp turned into pixels by DensityUtils for the height.
     */
    protected void adFacebook(final String admobId, String fbId) {
        fbadsView = new com.facebook.ads.AdView(this, fbId, com.facebook.ads.AdSize.c);
        adContainer.addView(fbadsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(50.0F)));
        fbadsView.setAdListener(new InterstitialAdAdapter() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {
                // Clears the container, the failed Facebook view included, before adding the AdMob
                // banner so only one banner remains.
                adContainer.removeAllViews();
                adAdmob(admobId);
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }
        });
        fbadsView.loadAd();
    }


    /**
     * Only loads the VMAX interstitial, and every listener callback is empty. Showing it is left
     * to showVmaxInterstitial.
     */
    protected void interstitialVmax(final String id) {
        vmaxAdInterstitial = new VmaxAdView(this, id, VmaxAdView.UX_TYPE_INTERSTITIAL);
        vmaxAdInterstitial.setAdListener(new AdEventListener() {
            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {

            }

            @Override
            public void onAdError(AdError adError) {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdMediaEnd(boolean b, long l) {

            }
        });
        vmaxAdInterstitial.loadAd();
    }


    protected void bannerVmax(final String id) {
        // findViewById returns null if the current layout has no container_ad view. onAdReady
        // checks for this before adding the banner.
        adContainer = (LinearLayout) findViewById(R.id.container_ad);
        vmaxAdBanner = new VmaxAdView(this, id, VmaxAdView.UX_TYPE_BANNER);
        vmaxAdBanner.setAdListener(new AdEventListener() {
            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {
                Log.d(TAG, "onAdReady: -> "+adContainer);
                if (adContainer!=null) {
                    // Replaces whatever is in the container with the ready VMAX view, then shows
                    // it.
                    adContainer.removeAllViews();
                    adContainer.addView(vmaxAdView);
                    vmaxAdView.showAd();
                }
            }

            @Override
            public void onAdError(AdError adError) {
                Log.d(TAG, "onAdError: -> "+adError.getMessage());
            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "onAdClose: -> ");
            }

            @Override
            public void onAdMediaEnd(boolean b, long l) {
                Log.d(TAG, "onAdMediaEnd: -> ");
            }
        });
        vmaxAdBanner.loadAd();
    }



    /**
     * Needs interstitialVmax to have run first, because vmaxAdInterstitial is null before that. If
     * the ad is not yet in the ready state, nothing happens.
     */
    public void showVmaxInterstitial() {
        if (vmaxAdInterstitial.getAdState()== VmaxAdView.AdState.STATE_AD_READY)
            vmaxAdInterstitial.showAd();
    }
}
