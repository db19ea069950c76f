package com.talrolor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.App;
import com.talrolor.ad.widgets.AudienceLayout;
import com.talrolor.apps.launcher.R;
import com.talrolor.news.models.News;
import com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView;
import com.we.launcher.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import stubs.ads.PlainAd;
import stubs.server.Json;
import stubs.server.ReplacementServer;
import zalvonor.CategoryPagerAdapter;
import zalvonor.NewsPagerFragment;

/**
 * The news feed opened by the news intent shows the categories as tabs, and the page of a
 * category lists that category's articles from the news server, each with its source and the time
 * SocialTimeFormatter gives, page by page; the config's native ads stand between the rows.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsFeedTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = NewsTestSupport.startApp();
    }

    @Test
    public void categoriesAsTabsEachListingItsArticles() throws Exception {
        // The config turns on the ad network's ads between the rows; ten older articles make the
        // latest news two pages.
        App.getPreferences().getPreference("news.ad.native.enable").set(1);
        List<Object> articles = Json.list(ReplacementServer.shared().data().json("news/news.json"), "articles");
        for (int i = 0; i < 10; i++) {
            articles.add(Json.object("arid", "old" + i, "cid", 13L, "src", "24h", "hoursAgo", 100.0 + i, "title", "old" + i,
                    "desc", "old" + i, "image", "b101", "c", Json.array(), "body", Json.array("old" + i)));
        }
        Activity activity = NewsTestSupport.openNews(app);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        SmartTabLayout tabs = activity.findViewById(R.id.smart_tab);
        NewsTestSupport.waitFor(() -> pager.getAdapter().getCount() == 8 && tabs.getTabAt(7) != null);
        CategoryPagerAdapter adapter = (CategoryPagerAdapter) pager.getAdapter();
        assertEquals("Business", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("Latest news", ((TextView) tabs.getTabAt(7)).getText().toString());
        // The feed opens on the last tab, and stays there once the first page's retry has run.
        NewsTestSupport.runFor(1000);
        assertEquals(7, pager.getCurrentItem());
        // Its fourth row is the ad network's native ad: its title and call to action.
        LoadMoreRecyclerView latest = adapter.getFragmentAtPosition(7).getView().findViewById(R.id.recycler_view_news);
        NewsTestSupport.waitFor(() -> latest.findViewHolderForAdapterPosition(3) != null
                && PlainAd.TITLE.equals(((TextView) latest.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.title)).getText().toString()));
        View ad = latest.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(ad instanceof AudienceLayout);
        assertEquals(PlainAd.CALL_TO_ACTION, ((TextView) ad.findViewById(R.id.action)).getText().toString());
        // Its page, rebuilt once the tabs moved away and back, still loads the next page at its
        // end. That page starts after the articles shown (the ads not counted): 19 of the first
        // 20 and 7 of the last 8, each page less its first, as the page code takes it.
        pager.setCurrentItem(4, false);
        NewsTestSupport.runFor(400);
        pager.setCurrentItem(7, false);
        NewsTestSupport.runFor(400);
        LoadMoreRecyclerView rebuilt = adapter.getFragmentAtPosition(7).getView().findViewById(R.id.recycler_view_news);
        assertNotSame(latest, rebuilt);
        zalvonor.NewsAdapter rows = (zalvonor.NewsAdapter) rebuilt.getAdapter();
        rebuilt.scrollBy(0, 100000);
        NewsTestSupport.waitFor(() -> rows.getItemCount() > 24);
        NewsTestSupport.runFor(300);
        int shown = 0;
        for (int i = 0; i < rows.getItemCount(); i++) {
            shown += rows.getItem(i) instanceof News ? 1 : 0;
        }
        assertEquals(19 + 7, shown);

        // The sport page: its three articles, newest first, less the first of the page, as the
        // page code takes it.
        pager.setCurrentItem(1);
        NewsTestSupport.runFor(400);
        NewsPagerFragment page = adapter.getFragmentAtPosition(1);
        RecyclerView list = page.getView().findViewById(R.id.recycler_view_news);
        NewsTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("National swimmers set three records at the trials",
                ((TextView) row.findViewById(R.id.title)).getText().toString());
        News news = (News) ((zalvonor.NewsAdapter) list.getAdapter()).getItem(0);
        assertEquals(5, news.cid);
        String source = ((TextView) row.findViewById(R.id.source)).getText().toString();
        // s202 was published 9 hours ago (news.json).
        assertEquals("24h | 9 hours ago", source);
    }
}
