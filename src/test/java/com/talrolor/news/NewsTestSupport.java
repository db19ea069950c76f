package com.talrolor.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.talrolor.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import stubs.server.ReplacementServer;

/**
 * What the news tests share: the app started as Android starts it, the news screen opened by the
 * intent the app uses for it, and waiting while the app's background work and main thread run.
 */
final class NewsTestSupport {
    static final String ACTION_NEWS = "com.talrolor.action.CYBER_NEWS";

    private NewsTestSupport() {
    }

    /**
     * The application, with the replacement server up, once its start (the config defaults
     * included) is done.
     */
    static Application startApp() throws Exception {
        ReplacementServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> App.getPreferences().getPreference("news.ad.native.enable").get() != null);
        return app;
    }

    /** The activity that answers the news intent, started by it. */
    static Activity openNews(Application app) throws Exception {
        Intent news = new Intent(ACTION_NEWS).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(news, 0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, news).setup().get();
    }

    /**
     * The news screen turned to the page at position, once its article rows are on screen; returns
     * that page's list.
     */
    static android.support.v7.widget.RecyclerView openPage(Activity news, int position) throws Exception {
        android.support.v4.view.ViewPager pager = news.findViewById(com.talrolor.apps.launcher.R.id.viewpager);
        com.we.launcher.smarttablayout.SmartTabLayout tabs = news.findViewById(com.talrolor.apps.launcher.R.id.smart_tab);
        // The tabs are built once every category is read (the pages are added one by one before).
        waitFor(() -> pager.getAdapter().getCount() > position && tabs.getTabAt(position) != null);
        pager.setCurrentItem(position);
        runFor(400);
        zalvonor.NewsPagerFragment page = ((zalvonor.CategoryPagerAdapter) pager.getAdapter()).getFragmentAtPosition(position);
        android.support.v7.widget.RecyclerView list = page.getView().findViewById(com.talrolor.apps.launcher.R.id.recycler_view_news);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0);
        return list;
    }

    /** Opens the article of the row as a tap does; returns the started detail activity. */
    static Activity openArticle(Activity from, android.view.View row) throws Exception {
        row.performClick();
        Intent detail = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(detail.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, detail).setup().get();
    }

    /** Asks the list for its next page, as its scroll to the end does. */
    static void loadMore(com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView list) throws Exception {
        java.lang.reflect.Field listener = com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView.class
                .getDeclaredField("mLoadMoreListener");
        listener.setAccessible(true);
        ((com.we.base.widget.loadmorerecyclerview.LoadMoreRecyclerView.OnLoadMoreListener) listener.get(list)).onLoadMore();
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Lets the main looper run for ms of its clock (delayed posts included). */
    static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
