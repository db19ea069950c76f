package com.we.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talrolor.apps.launcher.R;
import com.we.launcher.Launcher;
import com.we.launcher.activities.VirtualLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 16, job 1: the welcome screen shows the intro pages; stepping through them with the
 * button lands on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void introPagesLeadToTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualLauncher welcome = Robolectric.buildActivity(VirtualLauncher.class,
                new Intent(app, VirtualLauncher.class)).setup().get();
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewpager);
        View next = welcome.findViewById(R.id.next_tv);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());

        next.performClick();
        assertEquals(1, pages.getCurrentItem());
        next.performClick();
        assertEquals(2, pages.getCurrentItem());
        next.performClick();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, Launcher.class), home.getComponent());
        assertTrue(welcome.isFinishing());
    }
}
