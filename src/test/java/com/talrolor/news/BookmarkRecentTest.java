/*
 * Reads an article on news page 1 and checks what it leaves behind, both in the local ORM tables
 * and on the news server. Reporting full page-load progress to the web view's chrome client is
 * what marks the article read and recent. The heart click is checked through its drawable and
 * through the like and view counts the server returns for the article. NewsTestSupport starts the
 * app, opens screens and runs the main looper.
 */
package com.talrolor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.talrolor.App;
import com.talrolor.apps.launcher.R;
import com.talrolor.news.models.News;
import com.talrolor.news.models.NewsRecent;
import com.talrolor.news.widgets.VideoEnabledWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import zalvonor.ApiHelper;

/**
 * An article read to its end is stored as read and among the recent articles (through the
 * ORM), and its heart marks it liked on the news server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookmarkRecentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = NewsTestSupport.startApp();
    }

    @Test
    public void readArticleIsRecentAndItsHeartLikesIt() throws Exception {
        // Opens the feed and then its second tab (index 1), whose first row is article s202.
        Activity news = NewsTestSupport.openNews(app);
        RecyclerView list = NewsTestSupport.openPage(news, 1);
        // A page can be fetched again as it is shown; a reload stores its rows unread, so it lands
        // before the article is read.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(200);
            NewsTestSupport.runFor(100);
        }
        Activity detail = NewsTestSupport.openArticle(news, list.getChildAt(0));
        VideoEnabledWebView web = detail.findViewById(R.id.webview);
        // Progress 100 stands for a fully loaded page. That is what the detail screen waits for
        // before it records the article.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);

        ArrayList<NewsRecent> recent = App.getLiteOrm().query(NewsRecent.class);
        // Exactly one recent entry and one read row are expected, both for s202.
        assertEquals(1, recent.size());
        assertEquals("s202", recent.get(0)._id);
        ArrayList<News> read = App.getLiteOrm().query(new QueryBuilder<News>(News.class).where("read = ?", 1));
        assertEquals(1, read.size());
        assertEquals("s202", read.get(0)._id);

        ImageView heart = detail.findViewById(R.id.image_heart);
        heart.performClick();
        assertEquals(R.drawable.ic_news_heart_choosen, shadowOf(heart.getDrawable()).getCreatedFromResId());
        // The like reaches the server asynchronously, so the detail JSON is polled until it shows
        // one like and one view.
        NewsTestSupport.waitFor(() -> detail("s202").contains("\"likes\":1,\"views\":1"));
    }

    /**
     * Fetches an article's raw detail JSON through ApiHelper.url, which is also how the app builds
     * its requests. The connection is closed even if reading fails.
     */
    private static String detail(String arid) throws Exception {
        URL url = new URL(ApiHelper.url("http://news.launchergroup.example/mapi/news?method=news.detail&arid=" + arid));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
