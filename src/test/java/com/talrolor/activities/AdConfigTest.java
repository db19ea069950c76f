package com.talrolor.activities;

import static com.talrolor.activities.AdScreens.openNewsDetail;
import static com.talrolor.activities.AdScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvero.android.ads.api.VmaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.AdBackend;
import zalvonor.AdUnitConfig;

/** The network per placement and no fill, on the news detail screen. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    /**
     * AdUnitConfig's keys pick the network (news banner: Facebook), and a no-fill answer is an
     * error that leaves the banner in place (the interstitial spot's VMAX video and AdCacheManager:
     * VastVideoAdTest).
     */
    @Test
    public void configPicksTheNetworkAndNoFillIsAnError() throws Exception {
        AActivity screen = openNewsDetail();
        assertEquals(AdUnitConfig.INSTANCE.getFACEBOOK(),
                screen.mFirebaseRemoteConfig.getLong(AdUnitConfig.INSTANCE.getCONFIG_NEWS_BANNER_BOTTOM_TYPE()));
        assertTrue(screen.adContainer.getChildAt(0) instanceof com.facebook.ads.AdView);
        screen.bannerVmax("no_fill");
        waitFor("the no-fill error", () -> screen.vmaxAdBanner.getAdState() == VmaxAdView.AdState.STATE_AD_ERROR);
        assertEquals(Arrays.asList("request"), AdBackend.events("no_fill"));
        assertEquals(1, screen.adContainer.getChildCount());
        assertTrue(screen.adContainer.getChildAt(0) instanceof com.facebook.ads.AdView);
    }
}
