package com.talrolor.activities;

import static com.talrolor.activities.AdScreens.calls;
import static com.talrolor.activities.AdScreens.interstitialSpot;
import static com.talrolor.activities.AdScreens.openNewsDetail;
import static com.talrolor.activities.AdScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.talrolor.apps.launcher.R;
import com.talrolor.news.activities.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;
import java.util.List;

import stubs.server.AdBackend;
import stubs.server.ReplacementServer;
import zalvonor.AdCacheManager;
import zalvonor.VastAdController;

/** The news detail screen's VAST interstitial. */
@RunWith(RobolectricTestRunner.class)
public class VastVideoAdTest {

    /**
     * The spot answers a VAST wrapper; VastParser reads it and the inline ad it points to, the
     * video plays on the host's media player and its events reach the ad server, its close too when
     * the screen is closed while the video is on.
     */
    @Test
    public void vastVideoPlaysAndItsTrackingReachesTheAdServer() throws Exception {
        AActivity screen = openNewsDetail();
        String spot = interstitialSpot(screen);
        VmaxAdView interstitial = screen.vmaxAdInterstitial;
        waitFor("the interstitial video", () -> interstitial.getAdState() == VmaxAdView.AdState.STATE_AD_READY);
        List<AdBackend.Call> requests = calls("request");
        assertEquals(spot, requests.get(0).zone);
        String inline = requests.get(1).zone;
        assertEquals(requests.get(0).requestId, requests.get(1).requestId);
        VastAdController ad = AdCacheManager.getInstance().getCache().get(spot + interstitial.getHash());
        assertEquals(2, ad.getImpressions().size());
        assertEquals("http://ads.example/landing/" + inline, ad.getClickThroughUrl());

        screen.showVmaxInterstitial();
        VideoView player = (VideoView) ShadowDialog.getLatestDialog().findViewById(R.id.vmaxAdPlayer);
        ShadowVideoView video = shadowOf(player);
        assertEquals(ReplacementServer.shared().url() + "/ads.example/media/" + inline + ".mp4", video.getVideoPath());
        video.setDuration(10000);
        // The ad waits for playback to pass its first second before it counts down.
        player.seekTo(1500);
        video.getOnPreparedListener().onPrepared(null);
        waitFor("start", () -> AdBackend.events(inline).contains("start"));
        player.seekTo(2600);
        waitFor("firstQuartile", () -> AdBackend.events(inline).contains("firstQuartile"));
        player.seekTo(5100);
        waitFor("midpoint", () -> AdBackend.events(inline).contains("midpoint"));
        player.seekTo(7600);
        waitFor("thirdQuartile", () -> AdBackend.events(inline).contains("thirdQuartile"));
        video.getOnCompletionListener().onCompletion(null);
        // Each tracking URL is its own request on the ad library's pool: they reach the server in any order.
        List<String> all = Arrays.asList("impression", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete");
        for (String zone : Arrays.asList(spot, inline)) {
            waitFor(zone + " " + all, () -> AdBackend.events(zone).containsAll(all));
        }

        // A second detail screen closed while its video is on tells the ad server of the close.
        int closed = calls("close").size();
        ActivityController<DetailActivity> second = Robolectric.buildActivity(DetailActivity.class, screen.getIntent()).setup();
        AActivity secondScreen = second.get();
        VmaxAdView next = secondScreen.vmaxAdInterstitial;
        waitFor("the second video", () -> next.getAdState() == VmaxAdView.AdState.STATE_AD_READY);
        secondScreen.showVmaxInterstitial();
        second.pause().stop().destroy();
        waitFor("close", () -> calls("close").size() > closed);
    }
}
