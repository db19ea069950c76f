package com.talrolor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.talrolor.news.models.News;
import com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.util.List;

import stubs.server.Json;
import stubs.server.ReplacementServer;
import zalvonor.CategoryPagerAdapter;
import zalvonor.NewsAdapter;
import zalvonor.SocialTimeFormatter;

/**
 * The rules the news feed rests on: publication times by elapsed time; a page loaded without
 * network showing the network error until it is shown again online; the next page merged without
 * the articles the list already holds; a double tap opening one article.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsRulesTest {
    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;

    @Test
    public void socialTimeByElapsedTime() {
        // Days are counted by the calendar: a zone without daylight saving keeps 72 hours 3 days.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("UTC"));
        Context context = RuntimeEnvironment.systemContext;
        long now = System.currentTimeMillis();
        // Seconds (the server's pub) and milliseconds give the same time.
        assertEquals("5 minutes ago", SocialTimeFormatter.socialTimeFormat(context, now / 1000 - 5 * 60, 5));
        assertEquals("5 minutes ago", SocialTimeFormatter.socialTimeFormat(context, now - 5 * MINUTE, 5));
        assertEquals("3 days ago", SocialTimeFormatter.socialTimeFormat(context, now - 3 * DAY, 5));
        // Beyond maxDays the date itself, with its year.
        assertEquals("6 days ago", SocialTimeFormatter.socialTimeFormat(context, now - 6 * DAY, 7));
        String date = SocialTimeFormatter.socialTimeFormat(context, now - 6 * DAY, 5);
        assertFalse(date, date.endsWith("ago"));
        assertTrue(date, date.contains(String.valueOf(java.time.Instant.ofEpochMilli(now - 6 * DAY)
                .atZone(java.time.ZoneId.systemDefault()).getYear())));
    }

    /** One app start per process (its singletons), so the page rules run as one flow. */
    @Test
    public void pageOfflineThenOnlineThenNextPageWithoutHeldArticles() throws Exception {
        Application app = NewsTestSupport.startApp();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Activity news = NewsTestSupport.openNews(app);
        ViewPager pager = news.findViewById(R.id.viewpager);
        NewsTestSupport.waitFor(() -> pager.getAdapter().getCount() == 8);
        // Shown again once its view is up (from a neighbour, which keeps it), as a reader would.
        for (int position : new int[]{1, 2, 1}) {
            pager.setCurrentItem(position);
            NewsTestSupport.runFor(600);
        }
        View page = ((CategoryPagerAdapter) pager.getAdapter()).getFragmentAtPosition(1).getView();
        LoadMoreRecyclerView list = page.findViewById(R.id.recycler_view_news);
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        assertEquals(0, adapter.getItemCount());
        assertEquals(app.getString(R.string.network_error), message(page.findViewById(R.id.state_view)));

        // Online again, the page loads when it is shown again.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        pager.setCurrentItem(2);
        NewsTestSupport.runFor(600);
        pager.setCurrentItem(1);
        NewsTestSupport.runFor(400);
        // The rows are shown before the request ends (state, spinner and the busy flag are cleared after).
        android.support.v4.widget.SwipeRefreshLayout refresh = page.findViewById(R.id.refresh_view);
        NewsTestSupport.waitFor(() -> adapter.getItemCount() == 2 && !refresh.isRefreshing());
        assertNull(message(page.findViewById(R.id.state_view)));

        // One sport article newer than the page and one older: the next page (from idx 2) is then
        // s202, s203, x2 less its first, and s203 is held already.
        List<Object> articles = Json.list(ReplacementServer.shared().data().json("news/news.json"), "articles");
        Object newer = article("x1", 1);
        Object older = article("x2", 99);
        articles.add(newer);
        articles.add(older);
        try {
            NewsTestSupport.loadMore(list);
            NewsTestSupport.waitFor(() -> adapter.getItemCount() > 2);
            NewsTestSupport.runFor(300);
        } finally {
            articles.remove(newer);
            articles.remove(older);
        }
        assertEquals(3, adapter.getItemCount());
        assertEquals("s203", ((News) adapter.getItem(1))._id);
        assertEquals("x2", ((News) adapter.getItem(2))._id);
        // The full-width row at position 2 puts its headline beside the picture, not under it.
        NewsTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        View wide = list.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(wide.findViewById(R.id.title).getLeft() >= wide.findViewById(R.id.thumb).getRight());

        // A double tap opens one article. Its two taps fall inside the page's interval (read on the
        // wall clock) however slow the machine: the interval is widened to a minute.
        Field interval = zalvonor.NewsPagerFragment.class.getDeclaredField("CLICK_TIME_INTERVAL");
        interval.setAccessible(true);
        interval.setLong(((CategoryPagerAdapter) pager.getAdapter()).getFragmentAtPosition(1), 60_000L);
        NewsTestSupport.waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        list.getChildAt(0).performClick();
        assertEquals("s202", ((News) shadowOf(news).getNextStartedActivity().getParcelableExtra("arg_news"))._id);
        assertNull(shadowOf(news).getNextStartedActivity());
    }

    private static Object article(String arid, double hoursAgo) {
        return Json.object("arid", arid, "cid", 5L, "src", "24h", "hoursAgo", hoursAgo, "title", arid,
                "desc", arid, "image", "s201", "c", Json.array(), "body", Json.array(arid));
    }

    /** The message the state view shows, or null when it shows the content. */
    private static String message(ViewGroup state) {
        for (int i = 0; i < state.getChildCount(); i++) {
            View child = state.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }
}
