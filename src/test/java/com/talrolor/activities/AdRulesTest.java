package com.talrolor.activities;

import static com.talrolor.activities.AdScreens.openNewsDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import zalvonor.AdUnitConfig;

/**
 * Which ad the news detail screen shows: the configured interstitial (AdMob) on the first detail
 * opened and then on every fourth, and the AdMob banner in place of a Facebook banner that fails.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void firstAndEveryFourthDetailShowTheInterstitialAndAFailingFacebookBannerGivesWayToAdmob() throws Exception {
        AActivity screen = openNewsDetail();
        assertEquals(AdUnitConfig.INSTANCE.getADMOB(),
                screen.mFirebaseRemoteConfig.getLong(AdUnitConfig.INSTANCE.getCONFIG_NEWS_INTERSTITIAL_TYPE()));
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> shown = new ArrayList<>();
        shown.add(ShadowDialog.getShownDialogs().size());
        for (int i = 0; i < 4; i++) {
            openNewsDetail();
            shadowOf(Looper.getMainLooper()).idle();
            shown.add(ShadowDialog.getShownDialogs().size());
        }
        assertEquals(List.of(1, 1, 1, 1, 2), shown);

        com.facebook.ads.AdView facebook = (com.facebook.ads.AdView) screen.adContainer.getChildAt(0);
        // The network answers with an error (through the stand-in's listener, as the SDK calls it).
        Field listener = com.facebook.ads.AdView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((com.facebook.ads.AdListener) listener.get(facebook)).onError(facebook, new com.facebook.ads.AdError());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.adContainer.getChildCount());
        assertTrue(screen.adContainer.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(1, ((com.google.android.gms.ads.AdView) screen.adContainer.getChildAt(0)).getChildCount());
    }
}
