package com.we.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talrolor.apps.launcher.R;
import com.we.booster.BoosterDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A tap on the booster icon of the home screen frees the background apps, and the
 * icon shows the memory in use before and after.
 */
@RunWith(RobolectricTestRunner.class)
public class BoosterIconTest {

    @Test
    public void tapOnTheIconBoosts() throws Exception {
        BoosterDevice device = new BoosterDevice();
        BoosterIcon icon = device.placeBooster(device.startHome(true));
        assertEquals(0.6, BoosterDevice.ring(icon), 0.01);

        icon.performClick();
        BoosterDevice.idle(600);
        assertEquals(View.VISIBLE, icon.findViewById(R.id.spin_container).getVisibility());
        device.waitForKill();
        // What the system frees once the background apps are gone.
        device.setAvailable(0.7);
        BoosterDevice.idle(3000);

        // The boost animation ran to its end: spinner shrunk away, flash turned once.
        assertEquals(View.GONE, icon.findViewById(R.id.spin_container).getVisibility());
        assertEquals(0f, icon.findViewById(R.id.spin_container).getScaleX(), 0.001f);
        assertEquals(360f, icon.findViewById(R.id.flash_view).getRotation(), 0.001f);
        assertEquals(0.3, BoosterDevice.ring(icon), 0.01);
        assertTrue(device.toastText(), device.toastText().matches("Freed \\d+MB, 30% of memory"));
    }
}
