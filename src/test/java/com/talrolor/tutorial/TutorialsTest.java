/*
 * Runs the launcher's one-time tutorial sequence using the BoosterDevice helpers. The booster
 * widget is placed, the clock is moved on until the booster guide appears, and the guide is
 * cancelled. Then each tutorial view is found in the drag layer, checked and tapped away, after
 * which the next one is expected. A second launcher start with the booster placed shows neither
 * the guide nor the news tutorial, so finishing the sequence holds across starts.
 */
package com.talrolor.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrolor.apps.launcher.R;
import com.talrolor.lunarcalendar.ui.LunarCalendarActivity;
import com.talrolor.tutorial.cyberplus.TutorialCyberPlusView;
import com.talrolor.tutorial.news.TutorialNewsView;
import com.talrolor.tutorial.weather.TutorialWeatherView;
import com.we.booster.BoosterDevice;
import com.we.intro.BoosterGuideView;
import com.we.launcher.HomeDevice;
import com.we.launcher.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Once the booster guide is answered, the home screen shows its tutorials one after
 * another (news, weather under the widget's weather, plus), and no start after that shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {

    @Test
    public void tutorialsFollowTheBoosterGuideOnce() throws Exception {
        BoosterDevice device = new BoosterDevice();
        Launcher launcher = HomeDevice.startHome().get();
        device.placeBooster(launcher);
        // Stepping 2500 ms of 16 ms frames lets the launcher's own boost run and the guide appear
        // before it is looked up.
        BoosterDevice.idle(2500);
        BoosterDevice.find(launcher.getDragLayer(), BoosterGuideView.class).findViewById(R.id.cancel).performClick();
        BoosterDevice.idle(500);

        TutorialNewsView news = BoosterDevice.find(launcher.getDragLayer(), TutorialNewsView.class);
        assertEquals(View.VISIBLE, news.findViewById(R.id.dot).getVisibility());
        news.performClick();
        // A tapped tutorial removes itself from its parent, and only then is the next one looked
        // for.
        assertNull(news.getParent());

        TutorialWeatherView weather = BoosterDevice.find(launcher.getDragLayer(), TutorialWeatherView.class);
        View anchor = launcher.getWorkspace().findViewById(R.id.weather);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        RelativeLayout.LayoutParams arrow = (RelativeLayout.LayoutParams) weather.findViewById(R.id.arrow).getLayoutParams();
        // The arrow's top margin equals the weather view's bottom on screen: a view at y = 300
        // that is 120 tall gives a margin of 420.
        assertEquals(location[1] + anchor.getHeight(), arrow.topMargin);
        weather.performClick();
        assertNull(weather.getParent());

        TutorialCyberPlusView plus = BoosterDevice.find(launcher.getDragLayer(), TutorialCyberPlusView.class);
        // Intents queued by the earlier steps are cleared, so the next started activity must come
        // from the lunar tap.
        shadowOf(device.app).clearNextStartedActivities();
        plus.findViewById(R.id.container_lunar).performClick();
        assertEquals(new ComponentName(device.app, LunarCalendarActivity.class),
                shadowOf(device.app).getNextStartedActivity().getComponent());
        assertNull(plus.getParent());

        Launcher again = HomeDevice.startHome().get();
        device.placeBooster(again);
        BoosterDevice.idle(2500);
        assertNull(BoosterDevice.find(again.getDragLayer(), BoosterGuideView.class));
        assertNull(BoosterDevice.find(again.getDragLayer(), TutorialNewsView.class));
    }
}
