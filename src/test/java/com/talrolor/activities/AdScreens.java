package com.talrolor.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.talrolor.news.activities.DetailActivity;
import com.talrolor.news.models.News;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.AdBackend;
import stubs.server.ReplacementServer;
import zalvonor.AdUnitConfig;

/**
 * What the ad tests share: the news detail screen (DetailActivity, an AActivity) with the ad
 * server stand-in of the replacement server, its configured spots (AdUnitConfig's keys in the
 * remote config) and the calls the ad server received.
 */
final class AdScreens {
    private AdScreens() {
    }

    /** The news detail screen, opened as the news list opens it, against the replacement server. */
    static AActivity openNewsDetail() throws Exception {
        ReplacementServer.shared();
        News news = new News();
        news._id = "b101";
        news.title = "Coffee exporters expect a record harvest this season";
        news.link = "http://news.launchergroup.example/b101";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("arg_news", news);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    static String bannerSpot(AActivity screen) {
        return screen.mFirebaseRemoteConfig.getString(AdUnitConfig.INSTANCE.getCONFIG_NEWS_BANNER_VMAX_ID());
    }

    static String interstitialSpot(AActivity screen) {
        return screen.mFirebaseRemoteConfig.getString(AdUnitConfig.INSTANCE.getCONFIG_NEWS_INTERSTITIAL_VMAX_ID());
    }

    /** The VMAX banner of the screen's configured spot, once it is shown. */
    static VmaxAdView showBanner(AActivity screen) throws InterruptedException {
        screen.bannerVmax(bannerSpot(screen));
        final VmaxAdView banner = screen.vmaxAdBanner;
        waitFor("the ad's page", () -> banner.getChildAt(0) instanceof WebView);
        WebView page = (WebView) banner.getChildAt(0);
        // Robolectric's WebView loads no page: its client hears that the page has finished.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);
        waitFor("the banner in its container", () -> banner.getParent() == screen.adContainer);
        return banner;
    }

    /** A call the page makes through the MRAID bridge (mraid://{functionName, args}). */
    static void mraid(WebView page, String function, String args) {
        String call = "{\"functionName\":\"" + function + "\",\"args\":" + args + "}";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mraid://" + Uri.encode(call));
    }

    /** The ad server's calls of one kind ("request", "click", "start"...), oldest first. */
    static List<AdBackend.Call> calls(String event) {
        List<AdBackend.Call> calls = new ArrayList<>();
        for (AdBackend.Call call : AdBackend.calls()) {
            if (call.event.equals(event)) {
                calls.add(call);
            }
        }
        return calls;
    }

    /** Lets the main looper and the app's HTTP calls run until condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }
}
