/*
 * Checks that a native ad loaded for the "native_feed" spot is placed in the news detail screen's
 * ad container and rendered with the title, description, icon and call-to-action text of its
 * answer. The test first installs a browser so that an http view intent can be resolved, then
 * loads the ad and waits until its icon image is set. A tap on the AdChoice icon must start
 * nothing. A tap on the call to action must start a view intent for the spot's landing page, and
 * the backend must record an impression and a click for the spot.
 */
package com.talrolor.activities;

import static com.talrolor.activities.AdScreens.openNewsDetail;
import static com.talrolor.activities.AdScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvero.android.ads.api.VmaxAdView;
import com.talrolor.apps.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;

import stubs.server.AdBackend;
import zalvonor.AdError;
import zalvonor.AdEventListener;

/** The ad library's native ad in a screen's ad slot. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest {

    /** A native ad is rendered into the slot (title, text, icon, call to action) and its click opens its link. */
    @Test
    public void nativeAdIsRenderedInItsSlotAndItsClickOpensTheLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A browser is installed, as on a device.
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The component is registered first; the filter then matches ACTION_VIEW with the default
        // category and the http scheme, so an http view intent resolves to this activity.
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        packages.addIntentFilterForActivity(browser, web);
        final AActivity screen = openNewsDetail();
        // No screen places the library's native ad: it takes the news detail screen's ad container
        // as AActivity.bannerVmax's banner does.
        VmaxAdView slot = new VmaxAdView(screen, "native_feed", VmaxAdView.UX_TYPE_NATIVE);
        // This listener is the only code that puts the slot on screen; the three empty callbacks
        // leave any failure to show up as the wait below timing out.
        slot.setAdListener(new AdEventListener() {
            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {
                // Clearing the container first makes the slot its only child, which the later
                // assertSame on child 0 relies on.
                screen.adContainer.removeAllViews();
                screen.adContainer.addView(vmaxAdView);
                // showAd is called only after addView, so the ad renders inside the attached
                // container.
                vmaxAdView.showAd();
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
        slot.loadAd();
        // The condition needs both the icon view and its drawable, so the text checks below run
        // only once the icon image is set.
        waitFor("the native ad", () -> slot.findViewById(R.id.vmax_iv_icon) != null
                && ((ImageView) slot.findViewById(R.id.vmax_iv_icon)).getDrawable() != null);

        assertSame(slot, screen.adContainer.getChildAt(0));
        assertEquals("Phone Booster", ((TextView) slot.findViewById(R.id.vmax_tv_title)).getText().toString());
        assertEquals("Free memory with one tap and keep the phone fast.",
                ((TextView) slot.findViewById(R.id.vmax_tv_desc)).getText().toString());
        Button action = (Button) slot.findViewById(R.id.vmax_cta);
        assertEquals("Boost now", action.getText().toString());
        // The ad has no AdChoice link: a tap on the AdChoice icon opens nothing.
        slot.findViewById(R.id.vmax_adchoice).performClick();
        // getNextStartedActivity removes the intent it returns; null here means the AdChoice tap
        // started nothing, so the next read returns the call to action's intent.
        assertNull(shadowOf(app).getNextStartedActivity());
        action.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The landing URL ends with the spot name, "native_feed".
        assertEquals(Uri.parse("http://ads.example/landing/native_feed"), opened.getData());
        // containsAll ignores order and extra events, since the two reports may reach the backend
        // in either order.
        waitFor("impression and click", () -> AdBackend.events("native_feed").containsAll(Arrays.asList("impression", "click")));
    }
}
