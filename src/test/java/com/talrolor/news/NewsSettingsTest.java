/*
 * Checks, in one flow on a freshly started app, that the news settings screen stores its switches
 * and that the feed and the article reader follow the stored preferences while they are open. The
 * settings activity is driven by clicks on its rows; the picture and night-mode preferences are
 * then written directly, and the test runs the main looper until the news page's tab bar, list
 * rows and the article's web view show the change.
 */
package com.talrolor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.news.activities.SettingsActivity;
import com.talrolor.news.widgets.VideoEnabledWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The news settings (opened as the launcher's settings list opens them) store their
 * switches; the picture switch decides whether the feed's rows load thumbnails; night mode, as
 * the news drawer stores it, turns the news screen, its rows and the article reader dark.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsSettingsTest {
    /**
     * Preference keys the app reads; writing them directly checks that the screens react to the
     * stored value itself, not to a click in their own views.
     */
    private static final String NIGHT_MODE = "android:cyber/news.night_mode";
    private static final String PICTURES = "android:cyber/news.load.picture.mobile_network";
    private Application app;

    /**
     * Runs before the test, so App.getPreferences() is usable: startApp returns only once the
     * config defaults are in.
     */
    @Before
    public void setUp() throws Exception {
        app = NewsTestSupport.startApp();
    }

    @Test
    public void settingsAreStoredAndNightModeDarkensTheReader() throws Exception {
        Intent open = new Intent(app, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        SwitchCompat pictures = settings.findViewById(R.id.load_picture_sc);
        // Pictures start on, so one click on the row (the row, not the switch, takes the click)
        // must leave the stored value false.
        assertTrue(pictures.isChecked());
        settings.findViewById(R.id.load_picture_ll).performClick();
        assertFalse(App.getPreferences().getPreference(PICTURES, true).get());
        settings.findViewById(R.id.enable_ll).performClick();
        assertFalse(App.getPreferences().getPreference("android:cyber/news.enable", true).get());
        // With news turned off, the picture switch that depends on it is greyed out.
        assertFalse(pictures.isEnabled());

        // Read once as a fixed int so the later waits compare against the night colour from the
        // resources.
        int night = app.getResources().getColor(R.color.ad_read_night_bg_true);
        Activity news = NewsTestSupport.openNews(app);
        RecyclerView list = NewsTestSupport.openPage(news, 1);
        View tabs = news.findViewById(R.id.menu_container);
        assertEquals(app.getResources().getColor(R.color.ad_read_night_bg_false), ((ColorDrawable) tabs.getBackground()).getColor());
        // With pictures off the row's thumb holds a plain colour; after the preference is set
        // true, the wait passes only once a loaded image has replaced it, without reopening the
        // page.
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.thumb)).getDrawable() instanceof ColorDrawable);
        App.getPreferences().getPreference(PICTURES, true).set(true);
        NewsTestSupport.waitFor(() -> !(((ImageView) list.getChildAt(0).findViewById(R.id.thumb)).getDrawable() instanceof ColorDrawable));

        // Night mode stored as the news drawer stores it; the tab bar, the list background and the
        // row titles must all turn to their night colours.
        App.getPreferences().getPreference(NIGHT_MODE, false).set(true);
        NewsTestSupport.waitFor(() -> ((ColorDrawable) tabs.getBackground()).getColor() == night);
        assertEquals(night, ((ColorDrawable) list.getBackground()).getColor());
        int nightTitle = app.getResources().getColor(R.color.ad_read_night_title_true);
        NewsTestSupport.waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.title)).getCurrentTextColor() == nightTitle);

        Activity detail = NewsTestSupport.openArticle(news, list.getChildAt(0));
        VideoEnabledWebView web = detail.findViewById(R.id.webview);
        // The article reaches the web view as HTML, so its inline style must carry the night text
        // and background colours.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("color:#E0E0E0;background-color:#1E1E1E;"));
        // The dark bar's title reads light.
        ViewGroup bar = detail.findViewById(R.id.toolbar);
        // Luminance above 0.5 means a light colour; each TextView child of the bar is checked, so
        // a bar without one would pass.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                assertTrue(android.graphics.Color.luminance(((TextView) bar.getChildAt(i)).getCurrentTextColor()) > 0.5f);
            }
        }
    }
}
