/*
 * Drives the first-run flow from start to end. A HOME start of Launcher must launch
 * VirtualLauncher. The next button then steps its pager until it launches Launcher and finishes,
 * and a second HOME start must launch nothing. Robolectric records started activities on the
 * application shadow, and getNextStartedActivity reads them oldest first.
 */
package com.we.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
 * The first start of the home screen opens the welcome screen with the intro
 * pages; stepping through them with the button lands on the home screen; later starts of the home
 * screen open no intro.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    @Test
    public void introPagesLeadToTheHomeScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The same HOME intent is reused for the last start, so the two starts differ only in what
        // the first run left behind.
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        Robolectric.buildActivity(Launcher.class, start).setup();
        // getNextStartedActivity removes the start it returns, so the null check at the end sees
        // only starts made after this point.
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, VirtualLauncher.class), intro.getComponent());
        // The recorded intent is fed back to build the welcome activity, since Robolectric does
        // not launch it on its own.
        VirtualLauncher welcome = Robolectric.buildActivity(VirtualLauncher.class, intro).setup().get();
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.viewpager);
        View next = welcome.findViewById(R.id.next_tv);
        // Four pages means indices 0 to 3: three clicks walk 0 to 1 to 2 to 3, and the fourth
        // click, made on the last page, leaves the intro.
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());

        next.performClick();
        assertEquals(1, pages.getCurrentItem());
        next.performClick();
        assertEquals(2, pages.getCurrentItem());
        next.performClick();
        assertEquals(3, pages.getCurrentItem());
        next.performClick();

        // The launch of Launcher must be the next recorded start after VirtualLauncher's.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, Launcher.class), home.getComponent());
        assertTrue(welcome.isFinishing());

        Robolectric.buildActivity(Launcher.class, start).setup();
        // Null means the second HOME start recorded no activity start, so the finished intro is
        // not shown again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
