/*
 * Turns Firebase data messages into system notifications. onMessageReceived wraps the message's
 * data map in JSON and parses its "data" entry as a nested JSON object. sendNotification reads
 * that object on a new thread, because the optional icon and thumb images are fetched with
 * blocking Glide calls. The action string picks a fallback large icon and a small status icon, and
 * for the theme, wallpaper and view actions it adds an extra under DATA. That extra goes on a
 * broadcast intent named after the action. Every notification is posted with id 0, so each new one
 * replaces the one before it.
 */
package com.talrolor.modules.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.apps.launcher.R;
import com.talrolor.stores.theme.models.Theme;
import com.talrolor.stores.wallpaper.models.Wallpaper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import zalvonor.ApiHelper;
import zalvonor.Logger2;
import com.bumptech.glide.Glide;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagingService extends FirebaseMessagingService {
    /**
     * Extra key for the payload put on the broadcast intent; it is also the name of the nested
     * JSON field read from the message.
     */
    public static final String DATA = "data";
    /**
     * The action strings below name the broadcast sent on tap; all but PROMOTION_APP get their own
     * branch in sendNotification.
     */
    public static final String CYBER_THEME = "com.talrolor.action.CYBER_THEME";
    public static final String CYBER_WALLPAPER = "com.talrolor.action.CYBER_WALLPAPER";
    public static final String CYBER_VIEW = "com.talrolor.action.VIEW";
    public static final String PROMOTION_APP = "com.talrolor.fcm.PROMOTION_APP";
    public static final String CYBER_GAMES = "com.talrolor.action.CYBER_GAMES";
    public static final String CYBER_NEWS = "com.talrolor.action.CYBER_NEWS";

    public static final String CYBER_PLUGIN_VIETTEL = "com.talrolor.action.CYBER_PLUGIN_VIETTEL";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // The map becomes a JSON object only so its "data" string can be read. That string
            // must itself hold a JSON object, or JSONException is logged and nothing is shown.
            JSONObject object = new JSONObject(remoteMessage.getData());
            try {
                sendNotification(new JSONObject(object.getString("data")));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns as soon as the worker thread starts; every JSON read happens on that thread, where
     * failures are caught and logged.
     */
    private void sendNotification(final JSONObject data) throws JSONException {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // action, icon, thumb, title and message are required keys: if any is missing,
                    // getString throws JSONException and no notification is posted.
                    String action = data.getString("action");
                    String icon = data.getString("icon");
                    Bitmap iconBitMap;
                    Bitmap smallIcon = null;
                    Logger2.d("NotificationJobService", "run: " + icon + " = " + TextUtils.isEmpty(icon));
                    // Also guards against a JSON null, which getString returns as the text "null".
                    if (!TextUtils.isEmpty(icon) && !icon.equals("null")) {
                        // A failed load leaves null here, which the matching action branch below
                        // may replace with a bundled image.
                        iconBitMap = loadOptionalBitmap(icon);
                    } else {
                        iconBitMap = null;
                    }
                    // When the thumb loads, it becomes the picture of an expanded big-picture
                    // style rather than an icon.
                    String thumb = data.getString("thumb");
                    if (!TextUtils.isEmpty(thumb) && !thumb.equals("null")) {
                        smallIcon = loadOptionalBitmap(thumb);
                    }


                    // Keeps the generic small icon when the action matches none of the branches below.
                    int icon_status_res = R.drawable.ic_notification_cyber_small;
                    // Each branch below adds its extras to this intent before it is wrapped in the
                    // PendingIntent.
                    Intent notificationIntent = new Intent(action);
                    Gson gson = new Gson();

                    if (action.equals(CYBER_THEME)) {
                        // Bundled artwork fills the large icon only when no remote icon loaded.
                        if (iconBitMap == null) iconBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_theme);
                        icon_status_res = R.drawable.ic_notification_theme_small;

                        // Theme and wallpaper payloads are Gson-decoded from the nested "data"
                        // string and attached as Parcelables. If decoding fails, the error is
                        // logged and the notification still posts, just without the extra.
                        try {
                            Theme theme = gson.fromJson(data.getString("data"), Theme.class);
                            notificationIntent.putExtra(DATA, (Parcelable) theme);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals(CYBER_WALLPAPER)) {
                        if (iconBitMap == null) iconBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_wallpaper);
                        icon_status_res = R.drawable.ic_notification_wallpaper_small;

                        try {
                            Wallpaper wallpaper = gson.fromJson(data.getString("data"), Wallpaper.class);
                            notificationIntent.putExtra(DATA, (Parcelable) wallpaper);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals(CYBER_VIEW)) {
                        icon_status_res = R.drawable.ic_notification_cyber_small;
                        // The raw "data" string is attached as is; unlike in the theme and
                        // wallpaper branches, a missing key here aborts the whole notification.
                        notificationIntent.putExtra(DATA, data.getString(DATA));
                    } else if (action.equals(CYBER_GAMES)) {
                        if (iconBitMap == null) iconBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_game);
                        icon_status_res = R.drawable.ic_notification_game_small;
                    } else if (action.equals(CYBER_NEWS)) {
                        if (iconBitMap == null) iconBitMap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_news);
                        icon_status_res = R.drawable.ic_notification_news_small;
                    } else if (action.equals(CYBER_PLUGIN_VIETTEL)) {
                        if (iconBitMap == null)
                            iconBitMap = BitmapFactory.decodeResource(getResources(),
                                    R.drawable.ic_notification_viettel);
                        icon_status_res = R.drawable.ic_notification_viettel_small;
                    }

                    String title = data.getString("title");
                    String message = data.getString("message");

                    // Request code 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent
                    // whose intent has the same action, and replaces its extras with these.
                    PendingIntent contentIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    // Title and message are rendered through Html.fromHtml, so markup in the
                    // payload formats the text.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(icon_status_res).setLargeIcon(iconBitMap)
                            .setContentTitle(Html.fromHtml(title))
                            .setContentText(Html.fromHtml(message))
                            .setContentIntent(contentIntent);
                    NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                    // With a thumb, the expanded view shows it and repeats the message as the
                    // summary; without one, the plain text layout is used.
                    if (smallIcon != null) {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle().bigPicture(smallIcon);
                        bigPictureStyle.setSummaryText(Html.fromHtml(message));
                        builder.setStyle(bigPictureStyle);
                    }
                    builder.setAutoCancel(true);
                    builder.setDefaults(Notification.DEFAULT_ALL);
                    Notification notification = builder.build();
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    Logger2.d("NotificationJobService", "run: ");
                    notificationmanager.notify(0, notification);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        })).start();
    }

    /**
     * Blocks until Glide delivers the decoded bitmap, so it is called only from the worker thread
     * in sendNotification. The path goes through ApiHelper.url first. A load failure, which
     * arrives as ExecutionException, returns null. An interrupt propagates to the caller, which
     * logs it and posts nothing.
     */
    private Bitmap loadOptionalBitmap(String path) throws InterruptedException, ExecutionException {
        try {
            return Glide.with(getApplicationContext()).load(ApiHelper.url(path)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(-1, -1).get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void handleNow() {
    }

    private void scheduleJob(String data) {
    }
}
