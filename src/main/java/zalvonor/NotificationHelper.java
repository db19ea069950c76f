/*
 * Posts a system notification for the newest unshown row of the store-notification content
 * provider, then marks that row shown. notification() hands the work to the launcher's worker
 * thread, which reads rows with status 0 into NotificationInfo objects and lets createInfo choose
 * icons and a broadcast intent from each row's type. Rows that have an intent become a
 * notification whose tap fires that intent. A row with a thumbnail loads the image through Glide
 * on a separate thread and gets a big-picture layout; other rows get a big-text layout. Every
 * processed row is then set to status 1, so the next call moves on to another row.
 */
package zalvonor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.apps.launcher.R;
import com.talrolor.configs.models.NotificationInfo;
import com.we.launcher.Launcher;
import com.we.launcher.LauncherModel;
import com.talrolor.stores.wallpaper.models.Wallpaper;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificationHelper {
    private static NotificationHelper instance;
    private long _lastTimeNotification;

    private NotificationHelper() {
    }

    /**
     * Lazily creates the one shared instance on the first call; later calls return that same
     * object.
     */
    public static NotificationHelper getInstance() {
        if (instance == null)
            instance = new NotificationHelper();
        return instance;
    }


    /**
     * Returns at once: the provider reads, intent building and posting all happen on the worker
     * thread, so callers on the UI thread are not held up.
     */
    public void notification() {
        LauncherModel.runOnWorkerThread(new Runnable() {

            @Override
            public void run() {

                final Context context = LauncherAppState.getInstance().getContext();
                final ContentResolver contentResolver = context.getContentResolver();
                List<NotificationInfo> notifications = new ArrayList<>();
                Cursor cursor = null;
                try {
                    String where = "status=0";
                    // The sort string carries LIMIT 1, so the query asks only for the row with the
                    // highest _id among those still at status 0; older unshown rows wait for later
                    // calls, one row per call.
                    String orderBy = "_id DESC LIMIT 1";
                    cursor = contentResolver.query(NotificationContract.StoreNotification.CONTENT_URI, null, where, null, orderBy);
                    // With no cursor there is nothing to read, so the task ends without posting
                    // anything.
                    if (cursor == null) {
                        return;
                    }
                    while (cursor.moveToNext()) {
                        NotificationInfo info = new NotificationInfo();
                        // getColumnIndex returns -1 for a missing column and the getter then
                        // throws, which lands in the catch below and ends the reading loop.
                        info.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                        info.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        info.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        info.setContent(cursor.getString(cursor.getColumnIndex("content")));
                        info.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
                        info.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
                        info.setExtras(cursor.getString(cursor.getColumnIndex("extras")));
                        info.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                        notifications.add(info);
                    }
                } catch (Exception e) {
                    // A failure while reading is only logged; rows added before it are still
                    // posted below.
                    e.printStackTrace();
                } finally {
                    // Runs on every exit, including the early return for a null cursor, which is
                    // why the null check is needed.
                    if (cursor != null)
                        cursor.close();
                }

                if (!notifications.isEmpty()) {
                    for (int i = 0; i < notifications.size(); i++) {
                        final NotificationInfo temp = notifications.get(i);
                        // Fills the icons and the intent from the row's type; whether the row is
                        // posted is decided by the intent check that follows, not by the value
                        // returned here.
                        createInfo(context, temp);
                        // A row with nothing to open (a theme row, or extras that do not parse) is
                        // marked shown without a notification, so it no longer holds back the rest.
                        if (temp.getIntent() == null) {
                            markShown(contentResolver, temp.getId());
                            continue;
                        }
                        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
                        stackBuilder.addParentStack(Launcher.class);
                        stackBuilder.addNextIntent(temp.getIntent());
                        // Request code 0 with FLAG_UPDATE_CURRENT means rows whose intents match
                        // by action, data and categories share one PendingIntent, whose extras are
                        // replaced by the newest row's; the tap sends a broadcast rather than
                        // starting an activity.
                        final PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 0, temp.getIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
                        final NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Glide's get() blocks until the image arrives, so loading and posting
                        // move to their own thread while this loop goes on.
                        if (!TextUtils.isEmpty(temp.getThumb())) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bitmap = null;
                                        try {
                                            // ApiHelper.url turns the stored thumb value into the
                                            // address to load; the image is requested at 480x320
                                            // and its source data is kept in Glide's disk cache.
                                            bitmap = Glide.with(context)
                                                    .load(ApiHelper.url(temp.getThumb()))
                                                    .asBitmap()
                                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                                    .into(480, 320)
                                                    .get();
                                        } catch (ExecutionException e) {
                                            // A failed load leaves bitmap null, so the
                                            // notification is still posted, only without the
                                            // picture.
                                            e.printStackTrace();
                                        }
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                                        // Title and text pass through Html.fromHtml, so a row may
                                        // carry simple HTML markup.
                                        builder.setSmallIcon(temp.getSmallIcon()).setLargeIcon(temp.getLargeIcon())
                                                .setContentTitle(Html.fromHtml(temp.getTitle()))
                                                .setContentText(Html.fromHtml(temp.getContent()))
                                                .setContentIntent(mPendingIntent);
                                        if (bitmap != null) {
                                            NotificationCompat.BigPictureStyle bigPicture = new NotificationCompat.BigPictureStyle().bigPicture(bitmap);
                                            // The summary under the expanded picture is the raw
                                            // content string, not the HTML-rendered one.
                                            bigPicture.setSummaryText(temp.getContent());
                                            builder.setStyle(bigPicture);
                                        }

                                        builder.setAutoCancel(true);
                                        // DEFAULT_ALL asks for the default sound, vibration and
                                        // lights; the plain path below does not set these.
                                        builder.setDefaults(Notification.DEFAULT_ALL);
                                        Notification notification1 = builder.build();
                                        notification1.flags |= Notification.FLAG_AUTO_CANCEL;
                                        // Posting under the row id means a later post with the
                                        // same id replaces the earlier notification instead of
                                        // adding one.
                                        mNotificationManager.notify(temp.getId(), builder.build());
                                    } catch (InterruptedException e) {
                                        // An interrupt during the blocking load drops this
                                        // notification, and the row has already been marked shown
                                        // by then.
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                            builder.setSmallIcon(temp.getSmallIcon()).setLargeIcon(temp.getLargeIcon())
                                    .setContentTitle(Html.fromHtml(temp.getTitle()))
                                    .setContentText(Html.fromHtml(temp.getContent()))
                                    .setContentIntent(mPendingIntent).setAutoCancel(true);
                            // Big-text style shows the whole content when the notification is
                            // expanded.
                            builder.setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(Html.fromHtml(temp.getContent())));
                            mNotificationManager.notify(temp.getId(), builder.build());
                        }

                        // Reached on both paths, so a thumbnail row is marked shown as soon as its
                        // thread starts, before its notification appears.
                        markShown(contentResolver, temp.getId());
                    }
                }
            }
        });
    }

    /** Sets the row's status to 1, so the next call skips it. */
    private static void markShown(ContentResolver contentResolver, int id) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        // The id is joined into the selection; for example, id 42 gives _id=42, which updates just
        // that row.
        contentResolver.update(NotificationContract.StoreNotification.CONTENT_URI, values, "_id=" + id, null);
    }

    /**
     * Sets the intent and the icons (only the small one for types without a case). It returns
     * false only for type 4 when the extras are not a two-element JSON array.
     */
    private boolean createInfo(Context context, NotificationInfo info) {
        boolean isValidateFlag = true;
        switch (info.getType()) {
            case 1:
                // Type 1 sets neither icons nor intent here, so the row keeps whatever values it
                // was created with.
                break;
            // A Java default matches every value without its own case wherever it sits, so 2, 3, 4
            // and 7 still reach their cases below. Other types get the app's small icon and treat
            // the extras as an intent URI; on a parse error the intent is left unchanged.
            default:
                info.setSmallIcon(R.drawable.ic_notification_cyber_small);
                try {
                    info.setIntent(Intent.parseUri(info.getExtras(), 0));
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                Wallpaper wallpaperInfo = new Wallpaper();
                info.setSmallIcon(R.drawable.ic_notification_wallpaper_small);
                info.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_wallpaper));
                // The extras hold the wallpaper id; for example, extras abc give full =
                // STATIC_WALLPAPER + hd/abc.jpg and thumb = STATIC_WALLPAPER_THUMB + abc.jpg.
                wallpaperInfo.id = info.getExtras();
                wallpaperInfo.countDown = 0;
                wallpaperInfo.full = UrlConfig.STATIC_WALLPAPER + "hd/" + wallpaperInfo.id + ".jpg";
                wallpaperInfo.thumb = UrlConfig.STATIC_WALLPAPER_THUMB + wallpaperInfo.id + ".jpg";
                Intent intent = new Intent("com.talrolor.action.CYBER_WALLPAPER");
                // The cast selects the Parcelable overload of putExtra; Wallpaper must implement
                // Parcelable, or the cast throws at runtime.
                intent.putExtra("data", (Parcelable) wallpaperInfo);
                info.setIntent(intent);
                break;
            case 4:
                try {
                    // Only the element count is checked; for example, ["a","b"] passes, while
                    // ["a"] or text that is not a JSON array clears the flag.
                    JSONArray jsonArray = new JSONArray(info.getExtras());
                    if (jsonArray.length() != 2) {
                        isValidateFlag = false;
                        // This break, like the one in the catch, leaves the whole switch, so a bad
                        // row gets no icons and no intent.
                        break;
                    }
                } catch (JSONException e) {
                    isValidateFlag = false;
                    e.printStackTrace();
                    break;
                }
                info.setSmallIcon(R.drawable.ic_notification_news_small);
                info.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_news));
                Intent intent2 = new Intent("com.talrolor.action.CYBER_NEWS");
                // The bundle is empty, so the intent carries only its action.
                intent2.putExtras(new Bundle());
                info.setIntent(intent2);
                break;
            case 3:
                info.setSmallIcon(R.drawable.ic_notification_game_small);
                info.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_game));
                Intent gameIntent = new Intent("com.talrolor.action.CYBER_GAMES");
                Bundle extra = new Bundle();
                // appId becomes packageName and the content text becomes className, so for this
                // type the content is both the shown text and the class-name extra.
                extra.putString("packageName", info.getAppId());
                extra.putString("className", info.getContent());
                gameIntent.putExtras(extra);
                info.setIntent(gameIntent);
                break;
            case 7:
                info.setSmallIcon(R.drawable.ic_notification_viettel_small);
                info.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_viettel));
                // The intent carries only its action, with no extras.
                Intent viettelIntent = new Intent("com.talrolor.action.CYBER_PLUGIN_VIETTEL");
                info.setIntent(viettelIntent);
                break;
        }
        return isValidateFlag;
    }
}
