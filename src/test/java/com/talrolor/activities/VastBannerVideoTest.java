/*
 * Loads a video ad into the news detail screen's banner spot, fakes a prepared player at 1.5 s of
 * a 10 s video, and waits for the full-screen button. It then goes to full screen, leaves it with
 * the back key, and checks that the skip control is still gone.
 */
package com.talrolor.activities;

import static com.talrolor.activities.AdScreens.openNewsDetail;
import static com.talrolor.activities.AdScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.VideoView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.talrolor.apps.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Ads: a VAST video in a banner spot, and its trip through full screen. */
@RunWith(RobolectricTestRunner.class)
public class VastBannerVideoTest {

    /** A video without a skip (close delay -1) stays so after a trip through full screen. */
    @Test
    public void anUnskippableBannerVideoStaysSoAfterFullScreen() throws Exception {
        AActivity screen = openNewsDetail();
        screen.bannerVmax("news_detail_video_banner");
        VmaxAdView banner = screen.vmaxAdBanner;
        waitFor("the banner video", () -> banner.findViewById(R.id.vmaxAdPlayer) != null);
        VideoView player = (VideoView) banner.findViewById(R.id.vmaxAdPlayer);
        // The shadow reports a 10000 ms video, and seekTo sets the position to 1500 ms before
        // onPrepared is called with a null player.
        shadowOf(player).setDuration(10000);
        player.seekTo(1500);
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        waitFor("the full screen button", () -> banner.findViewById(R.id.fullscreenLayout).getVisibility() == View.VISIBLE);

        banner.findViewById(R.id.fullscreenLayout).performClick();
        // Running the queued main-looper tasks builds the full-screen dialog before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Moving the clock on by 3 s lets delayed tasks run; the check wants GONE, so INVISIBLE
        // would also fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, banner.findViewById(R.id.skipLayout).getVisibility());
    }
}
