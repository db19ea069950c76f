package com.talrolor.activities;

import static com.talrolor.activities.AdScreens.bannerSpot;
import static com.talrolor.activities.AdScreens.calls;
import static com.talrolor.activities.AdScreens.mraid;
import static com.talrolor.activities.AdScreens.openNewsDetail;
import static com.talrolor.activities.AdScreens.showBanner;
import static com.talrolor.activities.AdScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.AdBackend;

/** The MRAID banner of the news detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MraidAdTest {

    /** The banner's page gets its MRAID state once loaded, and its expand, close and open are answered. */
    @Test
    public void mraidBannerAnswersTheCallsOfItsPage() throws Exception {
        AActivity screen = openNewsDetail();
        VmaxAdView banner = showBanner(screen);
        WebView page = (WebView) banner.getChildAt(0);
        assertEquals("window.mraidbridge.fireReadyEvent();", shadowOf(page).getLastEvaluatedJavascript());

        mraid(page, "expand", "{\"shouldUseCustomClose\":\"false\"}");
        waitFor("the expanded ad", () -> page.getParent() != banner && ((View) page.getParent()).isAttachedToWindow());
        mraid(page, "close", "{}");
        waitFor("the ad back in its banner", () -> page.getParent() == banner);

        // The page's own click: mraid.open of the advertiser's page.
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        int at = html.indexOf("mraid.open('") + "mraid.open('".length();
        String landing = html.substring(at, html.indexOf("'", at));
        mraid(page, "open", "{\"url\":\"" + landing + "\"}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewFullscreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(landing, opened.getStringExtra("url"));
        // The ad has no click trackers: the click goes to the ad server's click URL.
        waitFor("the click", () -> AdBackend.events(bannerSpot(screen)).contains("click"));
        assertEquals(landing, calls("click").get(0).url);
        // It carries the id of the ad request that brought the banner.
        String session = calls("click").get(0).requestId;
        assertTrue(session, !session.isEmpty() && calls("request").stream().anyMatch(call -> call.requestId.equals(session)));

        // Expanded again, the page opens a link without a scheme: the in-app browser opens it too.
        mraid(page, "expand", "{\"shouldUseCustomClose\":\"false\"}");
        waitFor("the ad expanded again", () -> page.getParent() != banner && ((View) page.getParent()).isAttachedToWindow());
        mraid(page, "open", "{\"url\":\"example.com/page\"}");
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewFullscreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("example.com/page", opened.getStringExtra("url"));
        // The user leaves that page, then presses back on the expanded ad: it goes back in its banner.
        ActivityController<WebViewFullscreenActivity> browser =
                Robolectric.buildActivity(WebViewFullscreenActivity.class, opened).setup();
        browser.get().finish();
        browser.pause().stop().destroy();
        // Robolectric's WebView hands no key to its listener: the page's key listener gets the back key, as on a device.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(page, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(page, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("the ad back in its banner after back", () -> page.getParent() == banner);
    }
}
