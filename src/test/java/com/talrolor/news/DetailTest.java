package com.talrolor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.r0adkll.slidr.widget.SliderPanel;
import com.talrolor.apps.launcher.R;
import com.talrolor.news.models.News;
import com.talrolor.news.widgets.VideoEnabledWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowWebView;

/**
 * A tapped article opens in DetailActivity, which shows its content (the article's HTML as
 * the code cleans it with jsoup), its title and source once the page has loaded, and the other
 * articles of its category, each opening in turn; the screen slides back to close.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DetailTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = NewsTestSupport.startApp();
    }

    @Test
    public void opensTheArticleAndMovesToTheNext() throws Exception {
        Activity news = NewsTestSupport.openNews(app);
        // The feed opens on its last tab (latest news): that page's rows are stored first.
        NewsTestSupport.openPage(news, 7);
        RecyclerView list = NewsTestSupport.openPage(news, 1);
        Activity detail = NewsTestSupport.openArticle(news, list.getChildAt(0));
        News article = detail.getIntent().getParcelableExtra("arg_news");
        assertEquals("s202", article._id);

        VideoEnabledWebView web = detail.findViewById(R.id.webview);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("text/html", page.mimeType);
        assertTrue(page.data, page.data.contains("<style>"));
        assertTrue(page.data, page.data.contains("<p>Three national records fell on the final evening"));
        assertTrue(page.data, page.data.contains("/img.news.example/photos/s202.png"));

        // The page finishes loading: title, source and the category's other articles show.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        NewsTestSupport.runFor(300);
        assertEquals(article.title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.source)).getText().toString().startsWith("24h | Sport | "));
        LinearLayout others = detail.findViewById(R.id.list_news);
        NewsTestSupport.waitFor(() -> others.getChildCount() > 0);
        // The unread ones (not this one) through NewsAccountFragment.getListNewses, which drops
        // repeated ids only.
        assertEquals(2, others.getChildCount());
        assertEquals("Late goal sends the home side top of the league",
                ((TextView) others.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Marathon route changed to avoid the midday heat",
                ((TextView) others.getChildAt(1).findViewById(R.id.title)).getText().toString());

        others.getChildAt(1).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals("s203", ((News) next.getParcelableExtra("arg_news"))._id);

        // Slidr holds the screen, so a slide from the left edge closes it; back closes it too.
        ViewGroup content = (ViewGroup) detail.getWindow().getDecorView();
        assertTrue(content.getChildAt(0) instanceof SliderPanel);
        assertFalse(detail.isFinishing());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }
}
