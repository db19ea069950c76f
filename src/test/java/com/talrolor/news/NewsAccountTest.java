/*
 * Signs in from the news screen, then opens the account screen and shares an article from it. The
 * test first waits for the device user (type "dvid") and for UserController's private _requesting
 * flag to clear. The first avatar tap signs in and replaces that user. The second tap opens the
 * account screen, which must list three celebrities and some articles. Tapping the share image on
 * an opened article must start a chooser wrapping a send intent with the article's link.
 */
package com.talrolor.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolor.apps.launcher.R;
import com.talrolor.news.models.News;
import com.talrolor.users.models.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;

import zalvonor.UserController;

/**
 * From the news screen a device account signs in through the sign-in stand-in; the signed-in
 * reader's avatar then opens the news account screen with the account, the celebrities and
 * articles; an article is shared through the share stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NewsAccountTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = NewsTestSupport.startApp();
    }

    @Test
    public void signsInShowsTheAccountAndShares() throws Exception {
        Activity news = NewsTestSupport.openNews(app);
        // A "dvid" user appears first on startup. The sign-in that follows replaces it.
        NewsTestSupport.waitFor(() -> "dvid".equals(UserController.getInstance().getUser().ty));
        // That user is heard before its request ends (on the main thread, after); a sign-in before then is dropped.
        Field requesting = UserController.class.getDeclaredField("_requesting");
        requesting.setAccessible(true);
        NewsTestSupport.waitFor(() -> !requesting.getBoolean(UserController.getInstance()));

        TextView name = news.findViewById(R.id.userName);
        // While the device user is current, the avatar tap starts sign-in rather than opening the
        // account.
        news.findViewById(R.id.avatar).performClick();
        NewsTestSupport.waitFor(() -> !"dvid".equals(UserController.getInstance().getUser().ty));
        User user = UserController.getInstance().getUser();
        // The display name reaches the header after the user changes, so the test waits for it.
        NewsTestSupport.waitFor(() -> user.dn.equals(name.getText().toString()));

        // With a signed-in user, the same avatar now opens the account screen.
        news.findViewById(R.id.avatar).performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        // The account activity is built from the class named in the started intent, with that
        // intent, so the test does not depend on its type.
        Activity account = Robolectric.buildActivity(
                Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open).setup().get();
        assertEquals(user.dn, ((TextView) account.findViewById(R.id.userName)).getText().toString());
        RecyclerView celebrities = account.findViewById(R.id.recycler_view);
        NewsTestSupport.waitFor(() -> celebrities.getAdapter().getItemCount() == 3);
        LinearLayout articles = account.findViewById(R.id.news_container);
        NewsTestSupport.waitFor(() -> articles.getChildCount() > 0);
        String source = ((TextView) articles.getChildAt(0).findViewById(R.id.source)).getText().toString();
        // The source line must read "source | category | time". For example, "24h | Sport | 9
        // hours ago" matches: a lowercase alphanumeric source, a category of letters and spaces,
        // then any text.
        assertTrue(source, source.matches("[a-z0-9]+ \\| [A-Za-z ]+ \\| .+"));

        // Sharing an article from its reader.
        Activity detail = NewsTestSupport.openArticle(account, articles.getChildAt(0));
        News article = detail.getIntent().getParcelableExtra("arg_news");
        // The id is written as it appears in the layout, and tapping it starts the share.
        detail.findViewById(R.id.image_faecbook).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in the chooser's EXTRA_INTENT and carries the article's link
        // as its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(article.link, send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
