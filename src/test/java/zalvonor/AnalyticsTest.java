/*
 * Checks that screen lifecycle events and an install referrer end up as messages logged under the
 * FirebaseAnalytics tag, which are read back through Robolectric's ShadowLog.
 */
package zalvonor;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.talrolor.apps.settings.AboutActivity;
import com.we.launcher.TrackingReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * AActivity's screens and AnalyticsTracker's events reach the analytics
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /**
     * True when any message logged under that tag contains the text. It is a substring match, so
     * "newsletter" is found inside a longer event line.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void screensAndEventsReachAnalytics() {
        // Setup followed by destroy yields both the create and the destroy screen entries for the
        // same activity.
        Robolectric.buildActivity(AboutActivity.class).setup().destroy();
        assertTrue(logged("screen AboutActivity (_create)"));
        assertTrue(logged("screen AboutActivity (_destroy)"));

        // The store's install referrer, heard by TrackingReceiver.
        new TrackingReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=newsletter&utm_medium=mail"));
        assertTrue(logged("event select_content"));
        assertTrue(logged("newsletter"));
    }
}
