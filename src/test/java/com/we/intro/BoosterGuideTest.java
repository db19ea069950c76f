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
import com.we.launcher.BoosterIcon;
import com.we.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivityManager;

import java.lang.reflect.Field;

/**
 * After the intro the launcher's first boost shows the booster tutorial, a tap
 * soon after it is answered does not report the tutorial's boost, and no boost shows the tutorial
 * once it was answered.
 */
@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the clock BoostLayout reads for REFRESH_TIME is the one the test moves.
@Config(instrumentedPackages = "com.we.booster")
public class BoosterGuideTest {

    @Test
    public void tutorialShowsOnFirstUseOnly() throws Exception {
        BoosterDevice device = new BoosterDevice();
        // The intro left with back (not gone through): the tutorial waits, so taps still boost.
        assertFalse(Robolectric.buildActivity(Launcher.class).setup().get().isTutorialRunning());
        Launcher launcher = device.startHome(false);
        assertTrue(launcher.isTutorialRunning());
        // The launcher boosts on its own once the booster is on the page; the guide follows.
        BoosterIcon icon = device.placeBooster(launcher);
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
        // A tap within REFRESH_TIME of the tutorial's boost kills nothing and says no figure.
        device.waitForKill();
        Field lastKilled = ShadowActivityManager.class.getDeclaredField("backgroundPackage");
        lastKilled.setAccessible(true);
        lastKilled.set(null, null);
        icon.performClick();
        BoosterDevice.idle(3500);
        assertEquals(device.app.getString(R.string.cleanner_cleaned), device.toastText());
        assertNull(device.activityManager.getBackgroundPackage());

        Launcher again = device.startHome(false);
        assertFalse(again.isTutorialRunning());
        device.placeBooster(again).performClick();
        BoosterDevice.idle(3500);
        assertNull(BoosterDevice.find(again.getWindow().getDecorView(), BoosterGuideView.class));
    }
}
