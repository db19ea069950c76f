package com.we.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.we.launcher.BoosterIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The boost layout cleans for real at most once per REFRESH_TIME, refreshes its
 * figures each time, and shows its native ad slot with the result.
 */
@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the clock BoostLayout reads for REFRESH_TIME is the one the test moves.
@Config(instrumentedPackages = "com.we.booster")
public class BoostLayoutTest {

    @Test
    public void boostLayoutRefreshesEveryRefreshTime() throws Exception {
        BoosterDevice device = new BoosterDevice();
        BoosterIcon icon = device.placeBooster(device.startHome(true));
        icon.performClick();
        device.waitForKill();
        BoosterDevice.idle(3500);
        View toast = device.toast();
        assertEquals(View.VISIBLE, toast.findViewById(R.id.ad_container).getVisibility());
        assertEquals("Open", ((TextView) toast.findViewById(R.id.action)).getText().toString());

        // A second tap inside REFRESH_TIME only replays the animation and refreshes the ring.
        device.setAvailable(0.5);
        icon.performClick();
        BoosterDevice.idle(3500);
        assertEquals(device.app.getString(R.string.cleanner_cleaned), device.toastText());
        assertEquals(0.5, BoosterDevice.ring(icon), 0.01);

        BoosterDevice.idle(BoostLayout.REFRESH_TIME);
        device.setAvailable(0.45);
        icon.performClick();
        BoosterDevice.idle(3500);
        assertTrue(device.toastText(), device.toastText().startsWith("Freed "));
    }
}
