package com.talrolor.activities;

import static com.talrolor.activities.AdScreens.bannerSpot;
import static com.talrolor.activities.AdScreens.openNewsDetail;
import static com.talrolor.activities.AdScreens.showBanner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dorvero.android.ads.api.VmaxAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.AdBackend;
import zalvonor.AdUtils;

/** The news detail screen's VMAX banner. */
@RunWith(RobolectricTestRunner.class)
public class BannerAdTest {

    /** The banner is requested for its spot, its answer parsed and shown in the screen's ad container. */
    @Test
    public void bannerIsRequestedParsedAndShownInItsContainer() throws Exception {
        AActivity screen = openNewsDetail();
        VmaxAdView banner = showBanner(screen);

        assertEquals(Arrays.asList("request"), AdBackend.events(bannerSpot(screen)));
        assertEquals(1, screen.adContainer.getChildCount());
        assertSame(banner, screen.adContainer.getChildAt(0));
        assertEquals(VmaxAdView.AdState.STATE_AD_STARTED, banner.getAdState());
        WebView page = (WebView) banner.getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Lucky Spin"));
        // The size that the answer's X-VSERV-WIDTH and X-VSERV-HEIGHT give.
        assertEquals(AdUtils.dpToPx(320), page.getLayoutParams().width);
        assertEquals(AdUtils.dpToPx(50), page.getLayoutParams().height);
    }
}
