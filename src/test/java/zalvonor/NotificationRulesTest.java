/*
 * Tests notification rules under Robolectric. store inserts rows into the notification content
 * provider, and NotificationHelper.notification() is then called once per round.
 * ConfigTest.waitFor polls the shadow NotificationManager and the row's status, read back through
 * status. The first test depends on call order: each call is expected to handle one row, so later
 * assertions rely on earlier rows already being posted or marked. The second test feeds
 * MessagingService a push intent directly and checks the extras of the notification it posts.
 */
package zalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.talrolor.modules.notification.MessagingService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Rules of the notifications: which stored notification is posted next and its status after, a
 * stored row with nothing to open, and
 * a push message whose pictures are given as "null".
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationRulesTest {

    /**
     * Rows stored through this overload have empty extras, so they carry no intent of their own to
     * open.
     */
    private static void store(Application app, int id, int type, int status) {
        store(app, id, type, status, "");
    }

    /**
     * The caller's id becomes _id, and the test later uses that same number as the posted
     * notification id, e.g. row 7 is looked up with getNotification(7); status 0 is read as not
     * shown and 1 as shown.
     */
    private static void store(Application app, int id, int type, int status, String extras) {
        ContentValues row = new ContentValues();
        row.put("_id", id);
        row.put("type", type);
        row.put("title", "Notice " + id);
        row.put("content", "Open it");
        row.put("appId", "");
        row.put("thumb", "");
        row.put("extras", extras);
        row.put("status", status);
        app.getContentResolver().insert(NotificationContract.StoreNotification.CONTENT_URI, row);
    }

    /**
     * Precondition: the row must exist, because the result of moveToFirst is not checked. The
     * finally block closes the cursor even when getInt throws.
     */
    private static int status(Application app, int id) {
        Cursor cursor = app.getContentResolver().query(NotificationContract.StoreNotification.CONTENT_URI,
                new String[]{"status"}, "_id=" + id, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void newestNotShownIsPostedNextAndMarkedShown() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Row 5 starts as shown, so of the other four the test expects the highest id first: 7,
        // then 6, 4 and 3.
        store(app, 5, NotificationContract.StoreNotification.TYPE_GAME, 1);
        store(app, 4, NotificationContract.StoreNotification.TYPE_GAME, 0);
        store(app, 3, NotificationContract.StoreNotification.TYPE_PLUGIN_VIETTEL, 0);
        store(app, 6, NotificationContract.StoreNotification.TYPE_THEME, 0);
        store(app, 7, NotificationContract.StoreNotification.TYPE_WEATHER, 0,
                new Intent("com.talrolor.action.CYBER_WEATHER").toUri(0));

        // A weather row opens the intent its extras give, under the app's small icon.
        NotificationHelper.getInstance().notification();
        // Both the posted notification and the status write are awaited, since they can become
        // visible at different moments.
        ConfigTest.waitFor(() -> shadowOf(manager).getNotification(7) != null && status(app, 7) == 1);
        assertNotNull(shadowOf(manager).getNotification(7).getSmallIcon());
        // A theme row has nothing to open: it is marked shown without a notification.
        NotificationHelper.getInstance().notification();
        ConfigTest.waitFor(() -> status(app, 6) == 1);
        assertNull(shadowOf(manager).getNotification(6));

        NotificationHelper.getInstance().notification();
        // The third call handles row 4, while row 3 stays unposted with status 0, which shows that
        // only one row is taken per call.
        ConfigTest.waitFor(() -> shadowOf(manager).getNotification(4) != null && status(app, 4) == 1);
        Intent game = shadowOf(shadowOf(manager).getNotification(4).contentIntent).getSavedIntent();
        assertEquals("com.talrolor.action.CYBER_GAMES", game.getAction());
        assertTrue(game.hasExtra("packageName"));
        assertNull(shadowOf(manager).getNotification(3));
        assertEquals(0, status(app, 3));

        NotificationHelper.getInstance().notification();
        ConfigTest.waitFor(() -> shadowOf(manager).getNotification(3) != null && status(app, 3) == 1);
        assertEquals(MessagingService.CYBER_PLUGIN_VIETTEL,
                shadowOf(shadowOf(manager).getNotification(3).contentIntent).getSavedIntent().getAction());

        // Nothing is left to show: the shown row 5 is never posted.
        NotificationHelper.getInstance().notification();
        // When nothing should happen there is no condition to poll, so a fixed pause gives a stray
        // post time to appear before the checks.
        Thread.sleep(500);
        assertNull(shadowOf(manager).getNotification(5));
        // Three posts in all: rows 7, 4 and 3; the theme row 6 posted nothing.
        assertEquals(3, shadowOf(manager).size());
    }

    /** A bare application: the messaging service needs only its resources. */
    @Test
    @Config(application = Application.class)
    public void nullPicturesMeanNoPictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The icon and thumb are the literal string "null", and data is an empty JSON object.
        JSONObject message = new JSONObject().put("action", MessagingService.CYBER_THEME).put("icon", "null")
                .put("thumb", "null").put("title", "New theme").put("message", "See it").put("data", "{}");
        Robolectric.buildService(MessagingService.class,
                new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("data", message.toString()))
                .create().startCommand(0, 1);
        // The pushed message is expected under notification id 0.
        ConfigTest.waitFor(() -> shadowOf(manager).getNotification(0) != null);
        Notification posted = shadowOf(manager).getNotification(0);
        // The theme's own icon stands in; no big picture.
        assertNotNull(posted.extras.get(Notification.EXTRA_LARGE_ICON));
        // A "null" thumb must leave the big-picture extra unset.
        assertNull(posted.extras.get(Notification.EXTRA_PICTURE));
    }
}
