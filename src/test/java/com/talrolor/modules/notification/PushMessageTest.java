/*
 * Drives MessagingService one message at a time and checks the notification it posts and the
 * screen it opens. push wraps a JSON payload in a messaging-event intent and starts the service.
 * It then idles the main looper until notification 0 carries the expected title. tap sends that
 * notification's content intent and returns the activity it started. Each push reuses notification
 * id 0, so matching on the title keeps a later push from picking up the one posted before it. app
 * must be set before the first push because both helpers read it.
 */
package com.talrolor.modules.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talrolor.apps.launcher.R;
import com.talrolor.news.activities.NewsActivity;
import com.talrolor.stores.theme.activities.ThemeDetailActivity;
import com.talrolor.stores.theme.models.Theme;
import com.talrolor.stores.wallpaper.activities.WallpaperDetailActivity;
import com.talrolor.stores.wallpaper.models.Wallpaper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.server.ReplacementServer;

/**
 * A push message of each kind, handed to MessagingService by the messaging
 * stand-in, posts its notification (with the big picture when the message has one), and tapping it
 * opens its screen (NotificationReceiver).
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    /**
     * This thumbnail serves as both the notification's picture and the wallpaper's "th" field, so
     * it must be one the server can return.
     */
    private static final String PICTURE = "http://static.themes.example/wallpaper/thumbs/1001.jpg";

    @BeforeClass
    public static void server() throws Exception {
        // Starts the shared server before any test so that the pictures and any network calls have
        // somewhere to go. The returned instance is not kept.
        ReplacementServer.shared();
    }

    private Application app;

    /** The message as Firebase delivers it: its data payload, the JSON under "data". */
    private Notification push(String action, String thumb, String title, Object data) throws Exception {
        // "data" is a JSON object for wallpaper and theme messages and a plain string for the
        // others. For the view action that string is the URL to open.
        JSONObject message = new JSONObject().put("action", action).put("icon", "").put("thumb", thumb)
                .put("title", title).put("message", "Open to see it").put("data", data);
        // The whole message travels as one JSON string under the "data" extra, in the shape the
        // service reads.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("data", message.toString());
        // A fresh service instance is built and started for every message.
        Robolectric.buildService(MessagingService.class, event).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The loop polls up to 500 times, 20 ms apart, which is roughly ten seconds. This leaves
        // time for the picture download, which happens off the main thread.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Notification posted = shadowOf(manager).getNotification(0);
            if (posted != null && title.equals(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return posted;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no notification for " + action);
    }

    /**
     * The pending intent goes to the receiver. Idling the main looper lets it run and start its
     * activity before the started activity is read back.
     */
    private Intent tap(Notification notification) throws Exception {
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachMessagePostsItsNotificationThatOpensItsScreen() throws Exception {
        // Assigned here rather than in a @Before method. It has to be set before push and tap
        // touch the notification manager or the shadow application.
        app = RuntimeEnvironment.getApplication();

        Notification wallpaper = push(MessagingService.CYBER_WALLPAPER, PICTURE, "Wallpaper of the day",
                new JSONObject().put("id", "1001").put("th", PICTURE).put("wall", "http://static.themes.example/wallpaper/full/1001.jpg"));
        assertNotNull(wallpaper.extras.get(Notification.EXTRA_PICTURE));
        Intent detail = tap(wallpaper);
        assertEquals(new ComponentName(app, WallpaperDetailActivity.class), detail.getComponent());
        ArrayList<Wallpaper> shown = detail.getParcelableArrayListExtra("ARG_WALLPAPER");
        assertEquals("1001", shown.get(0).id);

        Notification theme = push(MessagingService.CYBER_THEME, "", "New theme", new JSONObject().put("id", 3).put("na", "Midnight"));
        // A theme sent with an empty thumb posts without the big picture style.
        assertNull(theme.extras.get(Notification.EXTRA_PICTURE));
        Intent themeDetail = tap(theme);
        assertEquals(new ComponentName(app, ThemeDetailActivity.class), themeDetail.getComponent());
        assertEquals("Midnight", ((Theme) themeDetail.getParcelableExtra("ARG_THEME")).title);

        Notification game = push(MessagingService.CYBER_GAMES, "", "A free spin", "");
        // The games screen is named by class string, so only the component is compared.
        assertEquals(new ComponentName(app, "com.we.games.LuckyActivity_"), tap(game).getComponent());

        Notification view = push(MessagingService.CYBER_VIEW, "", "Read more", "https://launcher.example/promo");
        Intent page = tap(view);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://launcher.example/promo", page.getDataString());

        Notification news = push(MessagingService.CYBER_NEWS, PICTURE, "Top stories", "");
        assertNotNull(news.extras.get(Notification.EXTRA_PICTURE));
        assertEquals(new ComponentName(app, NewsActivity.class), tap(news).getComponent());
        Notification plugin = push(MessagingService.CYBER_PLUGIN_VIETTEL, "", "Top up", "");
        // This notification is not tapped. The check is that its saved content intent carries the
        // plugin action itself.
        assertEquals(MessagingService.CYBER_PLUGIN_VIETTEL, shadowOf(plugin.contentIntent).getSavedIntent().getAction());

        // An action no branch covers is posted with the generic small icon; a picture that fails
        // to load is left out and the message posted without it.
        Notification promotion = push(MessagingService.PROMOTION_APP, "", "Try this app", "");
        assertNotNull(promotion.getSmallIcon());
        // A promotion message falls back to the generic small icon, checked by its resource id.
        assertEquals(R.drawable.ic_notification_cyber_small, promotion.getSmallIcon().getResId());
        assertNotNull(push("com.talrolor.action.SOMETHING_NEW", "", "Something new", "").getSmallIcon());
        Notification lost = push(MessagingService.CYBER_NEWS, "http://static.themes.example/wallpaper/thumbs/9999.jpg", "Picture gone", "");
        assertNull(lost.extras.get(Notification.EXTRA_PICTURE));
    }
}
