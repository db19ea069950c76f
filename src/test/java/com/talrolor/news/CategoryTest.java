package com.talrolor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.news.models.Category;
import com.talrolor.news.models.News;
import com.we.launcher.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import zalvonor.NewsAdapter;

/**
 * The category manager, opened from the news screen, lists the categories one can choose;
 * a category turned off and confirmed is stored so, and the news screen then shows only the
 * others as tabs, each tab's page listing that tab's category.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CategoryTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = NewsTestSupport.startApp();
    }

    @Test
    public void turnedOffCategoryLeavesTheTabs() throws Exception {
        Activity news = NewsTestSupport.openNews(app);
        ViewPager pager = news.findViewById(R.id.viewpager);
        NewsTestSupport.waitFor(() -> pager.getAdapter().getCount() == 8);
        NewsTestSupport.openPage(news, 0);

        news.findViewById(R.id.right_menu).performClick();
        ShadowActivity.IntentForResult request = shadowOf(news).getNextStartedActivityForResult();
        Activity manager = Robolectric.buildActivity(
                Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class),
                request.intent).setup().get();
        RecyclerView list = manager.findViewById(R.id.recycler_view_category);
        NewsTestSupport.waitFor(() -> list.getChildCount() > 0);
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Business", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Rows span their lists (the whole row takes the tap).
        assertEquals(list.getWidth(), list.getChildAt(0).getWidth());

        list.getChildAt(0).performClick();
        assertTrue(shadowOf(manager).clickMenuItem(R.id.action_comfirm));
        assertTrue(manager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
        ArrayList<Category> off = App.getLiteOrm().query(new QueryBuilder<Category>(Category.class).where("status = ?", 0));
        assertEquals(1, off.size());
        assertEquals(Category.BUSINESS, off.get(0)._id);

        shadowOf(news).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        NewsTestSupport.runFor(600);
        SmartTabLayout tabs = news.findViewById(R.id.smart_tab);
        // The tabs are rebuilt once every category is read; until then the old eight stay.
        NewsTestSupport.waitFor(() -> pager.getAdapter().getCount() == 7 && tabs.getTabAt(6) != null && tabs.getTabAt(7) == null);
        assertEquals("Sport", ((TextView) tabs.getTabAt(0)).getText().toString());
        RecyclerView page = NewsTestSupport.openPage(news, 0);
        assertEquals(Category.SPORT, ((News) ((NewsAdapter) page.getAdapter()).getItem(0)).cid);

        // The drawer's "Manage categories" row (third from the end) opens the manager again.
        RecyclerView drawer = news.findViewById(R.id.recycler_view);
        int manage = drawer.getAdapter().getItemCount() - 3;
        drawer.scrollToPosition(manage);
        NewsTestSupport.waitFor(() -> drawer.findViewHolderForAdapterPosition(manage) != null);
        assertEquals(drawer.getWidth(), drawer.findViewHolderForAdapterPosition(manage).itemView.getWidth());
        drawer.findViewHolderForAdapterPosition(manage).itemView.performClick();
        assertEquals(request.intent.getComponent(), shadowOf(news).getNextStartedActivityForResult().intent.getComponent());
    }
}
