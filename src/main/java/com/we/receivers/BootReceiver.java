/*
 * Posts a notification built from one random row of a local content provider table, but only when
 * DefaultAppManager reports that the app is not the default. The row supplies the title, an HTML
 * body, an icon address and a color. Glide fetches the icon, and the bundled app icon replaces it
 * when it is missing or fails to load. Tapping the notification sends a CYBER_RESET_DEFAULT
 * broadcast.
 */
package com.we.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.talrolor.apps.launcher.R;

import zalvonor.ApiHelper;
import zalvonor.DefaultAppManager;
import com.bumptech.glide.Glide;
import zalvonor.LauncherAppState;
import zalvonor.NotificationContract;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!DefaultAppManager.getManager().isDefault(context)) {
            // notification() waits for the remote icon, which may not be done on the main thread.
            ApiHelper.getDispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    // The value 10 is both the row type queried and the notification id, so a
                    // later call replaces the notification already shown.
                    notification(10);
                }
            });
        }
    }

    /**
     * Blocks while Glide loads the icon, so callers run it off the main thread, as onReceive does.
     * It uses the LauncherAppState context, not a receiver's.
     */
    public static void notification(int type) {
        Context context = LauncherAppState.getInstance().getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        ContentResolver contentResolver = context.getContentResolver();
        String title = null;
        String content = null;
        String iconURL = null;
        // This value only reaches setColor after a row is read, because without a row the title
        // stays null and nothing is posted.
        int background = 65535;
        Cursor cursor = null;
        try {
            // Pick one random notification of the given type
            cursor = contentResolver.query(NotificationContract.SystemNotification.CONTENT_URI, null, "type=" + type,
                    null, "RANDOM() LIMIT 1");
            // If query returns null, the exception thrown here lands in the catch and every field
            // stays null.
            if (cursor.moveToFirst()) {
                cursor.getLong(cursor.getColumnIndex("_id"));
                title = cursor.getString(cursor.getColumnIndex("title"));
                content = cursor.getString(cursor.getColumnIndex("content"));
                iconURL = cursor.getString(cursor.getColumnIndex("icon"));
                background = cursor.getInt(cursor.getColumnIndex("background"));
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Bitmap icon = null;
        if (!TextUtils.isEmpty(iconURL)) {
            try {
                // get() waits for the download; any error is printed and falls through to the
                // bundled icon below.
                icon = Glide.with(context)
                        .load(ApiHelper.url(iconURL))
                        .asBitmap()
                        .into(-1, -1).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_app);
        }
        // Nothing is posted without a non-empty title and body, for example when no row of this
        // type exists.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
            builder.setLargeIcon(icon);
            builder.setSmallIcon(R.drawable.ic_notification_cyber_small);
            builder.setContentTitle(Html.fromHtml(title));
            builder.setContentText(Html.fromHtml(content));
            builder.setAutoCancel(true);
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(Html.fromHtml(content)));
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this action
            // across calls.
            PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent("com.talrolor.action.CYBER_RESET_DEFAULT"),
                    PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(contentIntent);
            builder.setColor(background);
            Notification noti = builder.build();
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(type, noti);
        }
    }
}
