package com.we.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talrolor.apps.launcher.R;
import com.we.booster.BoosterDevice;
import com.we.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Booster job 4: after the intro the launcher's first boost shows the booster tutorial, and no
 * boost shows it once it was answered.
 */
@RunWith(RobolectricTestRunner.class)
public class BoosterGuideTest {

    @Test
    public void tutorialShowsOnFirstUseOnly() throws Exception {
        BoosterDevice device = new BoosterDevice();
        // The intro left with back (not gone through): the tutorial waits, so taps still boost.
        assertFalse(Robolectric.buildActivity(Launcher.class).setup().get().isTutorialRunning());
        Launcher launcher = device.startHome(false);
        assertTrue(launcher.isTutorialRunning());
        // The launcher boosts on its own once the booster is on the page; the guide follows.
        device.placeBooster(launcher);
        BoosterDevice.idle(2500);
        BoosterGuideView guide = BoosterDevice.find(launcher.getWindow().getDecorView(), BoosterGuideView.class);
        assertNotNull(guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Leaving the home screen and coming back does not boost again, which would take the guide away.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(launcher);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(launcher);
        assertNotNull(guide.getParent());
        // The guide takes the taps around its box: none reaches the home screen under it.
        assertTrue(guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        guide.findViewById(R.id.cancel).performClick();
        BoosterDevice.idle(500);
        assertNull(guide.getParent());
        assertFalse(launcher.isTutorialRunning());
        // The tutorial's boost is over: the spinner is gone.
        assertEquals(View.GONE, launcher.findViewById(R.id.spin_container).getVisibility());

        Launcher again = device.startHome(false);
        assertFalse(again.isTutorialRunning());
        device.placeBooster(again).performClick();
        BoosterDevice.idle(3500);
        assertNull(BoosterDevice.find(again.getWindow().getDecorView(), BoosterGuideView.class));
    }
}
