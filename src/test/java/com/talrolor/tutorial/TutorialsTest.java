package com.talrolor.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrolor.apps.launcher.R;
import com.talrolor.lunarcalendar.ui.LunarCalendarActivity;
import com.talrolor.stores.wallpaper.activities.WallpaperStoreActivity;
import com.talrolor.tutorial.cyberplus.TutorialCyberPlusView;
import com.talrolor.tutorial.news.TutorialNewsView;
import com.talrolor.tutorial.weather.TutorialWeatherView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 16, job 3: the tutorials over a screen: news slides its finger dot, weather points at the
 * view it is started with, and the plus tutorial opens the screen of the entry tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTest {

    @Test
    public void tutorialsShowAndOpenTheirTargets() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater inflater = LayoutInflater.from(screen);

        TutorialNewsView news = (TutorialNewsView) inflater.inflate(R.layout.tutorial_news_view, null);
        screen.setContentView(news);
        news.start();
        assertEquals(View.VISIBLE, news.findViewById(R.id.dot).getVisibility());

        TutorialWeatherView weather = (TutorialWeatherView) inflater.inflate(R.layout.tutorial_weather_view, null);
        screen.setContentView(weather);
        // Laid out by hand (the news dot's animation keeps the main looper busy).
        weather.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        weather.layout(0, 0, 480, 800);
        View anchor = weather.findViewById(R.id.title);
        assertTrue(anchor.getWidth() > 0);
        assertTrue(weather.start(anchor));
        RelativeLayout.LayoutParams arrow = (RelativeLayout.LayoutParams) weather.findViewById(R.id.arrow).getLayoutParams();
        assertEquals(anchor.getWidth() / 2, arrow.rightMargin);
        weather.finish();

        TutorialCyberPlusView plus = (TutorialCyberPlusView) inflater.inflate(R.layout.tutorial_cyber_plus_view, null);
        screen.setContentView(plus);
        final int[] finished = new int[1];
        plus.setListener(new TutorialNewsView.OnFinishListener() {
            @Override
            public void finish() {
                finished[0]++;
            }
        });
        plus.start();
        plus.findViewById(R.id.container_wallpaper).performClick();
        assertEquals(new ComponentName(app, WallpaperStoreActivity.class),
                shadowOf(app).getNextStartedActivity().getComponent());
        plus.findViewById(R.id.container_lunar).performClick();
        assertEquals(new ComponentName(app, LunarCalendarActivity.class),
                shadowOf(app).getNextStartedActivity().getComponent());
        plus.findViewById(R.id.container_lucky).performClick();
        assertEquals(new ComponentName(app, "com.we.games.LuckyActivity_"),
                shadowOf(app).getNextStartedActivity().getComponent());
        plus.findViewById(R.id.ok).performClick();
        // Each tap finishes the tutorial (OK twice: once for any tap, once for OK itself).
        assertEquals(5, finished[0]);
    }
}
