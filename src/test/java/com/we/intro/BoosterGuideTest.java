package com.we.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.talrolor.apps.launcher.R;
import com.we.booster.BoosterDevice;
import com.we.launcher.BoosterIcon;
import com.we.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Booster job 4: the booster tutorial shows on the first boost, and not once it was answered.
 */
@RunWith(RobolectricTestRunner.class)
public class BoosterGuideTest {

    @Test
    public void tutorialShowsOnFirstUseOnly() throws Exception {
        BoosterDevice device = new BoosterDevice();
        Launcher launcher = device.startHome(false);
        assertTrue(launcher.isTutorialRunning());
        BoosterIcon icon = device.placeBooster(launcher);
        // While the tutorial runs a tap does not boost; the launcher's first boost does.
        icon.performClick();
        BoosterDevice.idle(2500);
        assertNull(BoosterDevice.find(launcher.getWindow().getDecorView(), BoosterGuideView.class));
        icon.boost();
        BoosterDevice.idle(2500);
        BoosterGuideView guide = BoosterDevice.find(launcher.getWindow().getDecorView(), BoosterGuideView.class);
        assertNotNull(guide);
        assertEquals(View.VISIBLE, guide.getVisibility());

        guide.findViewById(R.id.cancel).performClick();
        BoosterDevice.idle(500);
        assertNull(guide.getParent());
        assertFalse(launcher.isTutorialRunning());

        Launcher again = device.startHome(false);
        assertFalse(again.isTutorialRunning());
        device.placeBooster(again).performClick();
        BoosterDevice.idle(3500);
        assertNull(BoosterDevice.find(again.getWindow().getDecorView(), BoosterGuideView.class));
    }
}
