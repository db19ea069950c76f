/*
 * Reports and frees device memory, and posts a booster notification. Total RAM is read once from
 * /proc/meminfo when the class loads, and getPercent compares it with the ActivityManager's
 * available figure. cleanRAM samples available memory, kills background processes on an executor
 * thread, and reports the freed megabytes to a listener. notificationBooster posts a notification
 * on the launcher worker thread, limited by a stored timestamp and a configured delay in minutes.
 */
package zalvonor;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrolor.apps.launcher.R;
import com.we.launcher.LauncherModel;

import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemoryBooster {

    public static final int NOTIFICATION_ID=1;
    /**
     * Preferences key for the wall-clock time, in milliseconds, of the last posted booster
     * notification.
     */
    public static final String NOTIFICATION_LAST_TIME = "we://booster.notification.time";
    public static final int INTERVAL = 5;
    /**
     * Total RAM in bytes, read once when the class loads. It is 0 if reading or parsing fails.
     */
    private static final double mTotalMemory;

    static {
        new DecimalFormat("#.##");
        double m = 0;
        try {
            // Only the first line of /proc/meminfo is read, which is MemTotal in kB. The last run
            // of digits is kept and multiplied by 1024 to give bytes, so 3,900,000 kB becomes
            // 3,993,600,000. If no digits are found, value stays empty, parseDouble throws and the
            // catch sets 0.
            RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
            String load = reader.readLine();
            Pattern p = Pattern.compile("(\\d+)");
            Matcher matcher = p.matcher(load);
            String value = "";
            while (matcher.find()) {
                value = matcher.group(1) ;
            }
            reader.close();
            m = Double.parseDouble(value)*1024;
        } catch (Exception e) {
            m = 0;
        }
        mTotalMemory = m;
    }

    public interface BoosterListener {
        void onBooster(String free);
    }
    /**
     * Returns at once. The kill and the listener call happen later on another thread through
     * killAll.
     */
    public static void cleanRAM(final Context context, BoosterListener listener) {
        killAll( context, listener);

    }

    /**
     * Requests background kills in two passes. The first covers each entry of the running-process
     * list, and the second covers every installed app whose process name differs from this app's
     * package name, ignoring case. Null lists and entries are skipped.
     */
    private static void kill(Context context) {
        PackageManager packages = context.getPackageManager();
        List<ApplicationInfo> packageInfo = packages.getInstalledApplications(0);

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<RunningAppProcessInfo> lsps = manager.getRunningAppProcesses();
        if (lsps != null) {
            for (RunningAppProcessInfo lsp : lsps) {
                if (lsp != null) {
                    manager.killBackgroundProcesses(lsp.processName);

                }
            }
        }
        if (packageInfo != null) {
            for (ApplicationInfo packageInfo1 : packageInfo) {
                if (packageInfo1 != null) {
                    if (!packageInfo1.processName.equalsIgnoreCase(context.getPackageName())) {
                        manager.killBackgroundProcesses(packageInfo1.processName);
                    }
                }
            }
        }
    }

    private static void killAll(final Context context, final BoosterListener listener) {
        // Sampled on the calling thread before the background work starts, so the difference spans
        // the kills.
        final long releaseBefore = getAvailMemory(context);
        ApiHelper.getDispatcher().executorService().execute(new Runnable() {
            @Override
            public void run() {
                kill(context);
                long releaseAfter = getAvailMemory(context);
                long released = releaseAfter - releaseBefore;
                // Converts the gain to decimal megabytes and floors the reported figure at 41. A
                // before value of 800,000,000 and an after value of 900,000,000 give 100, while
                // any gain under 41 MB, or a drop, reports 41.
                released = Math.max(released / 1000000, 41);
                // The listener runs on the executor thread, not on the caller's thread.
                if(listener!=null){
                    listener.onBooster(String.valueOf(released));

                }
            }
        });

    }

    public static long getAvailMemory(Context context) {// 获取android当前可用内存大小
        // Stays -1 if getMemoryInfo throws OutOfMemoryError, which is caught below.
        long memory = -1;
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            MemoryInfo info = new MemoryInfo();
            am.getMemoryInfo(info);
            memory = info.availMem;
        }catch (OutOfMemoryError error){

        }
        return memory;
    }

    public static double getTotalMemory() {// 获取android系统总内存大小
        return mTotalMemory;
    }

    /**
     * Percentage of RAM in use, rounded up. A total of 4,000,000,000 with 1,000,000,000 available
     * gives 75.
     */
    public static int getPercent(Context context) {
        double total = getTotalMemory();
        long available = getAvailMemory(context);
        double per = (total - available * 1.0f) / total * 100;
        return (int) Math.ceil(per);
    }

    /**
     * Posts only once the configured delay has passed since the last post. Any exception is
     * printed rather than thrown, so it does not escape onto the worker thread.
     */
    public static void notificationBooster() {
        LauncherModel.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                try{
                    Context context = LauncherAppState.getInstance().getContext();
                    int delayMinute = LauncherPrefs.getInt("booter.delay.notification.minute");
                    long lastTime = LauncherPrefs.getInstance().getLong(NOTIFICATION_LAST_TIME,0);
                    // The stored value is in minutes (60,000 ms each), so 2 means two minutes.
                    // With no saved time, lastTime is 0 and the check passes.
                    boolean valiable = System.currentTimeMillis()-lastTime >=delayMinute*60*1000;
                    if(valiable) {
                        notification(context,getPercent(context));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Posts nothing, and leaves the stored time unchanged, when the config has no tip of type 1,
     * so a later call tries again.
     */
    private static void notification(Context context,int percent) {
        LauncherTip launcherTip = AppConfig.getConfig().getSystemNotificationByType(1);
        if(launcherTip!=null) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.booster_notification_view);
            Bitmap bitmap = null;
            if(!TextUtils.isEmpty(launcherTip.icon)) {
                try {
                    // get() blocks until Glide has the bitmap. If loading fails, bitmap stays null
                    // and the bundled ic_notification_booster is used instead.
                    bitmap = Glide.with(context).load(ApiHelper.url(launcherTip.icon)).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(-1, -1).get();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            rv.setImageViewBitmap(R.id.icon_iv,bitmap==null? BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_booster) :bitmap);
            // The tip title is a format string that receives the percent with a percent sign, so
            // 75 becomes "75%". The result is parsed as HTML.
            rv.setTextViewText(R.id.title_tv, Html.fromHtml(String.format(launcherTip.title,percent+"%")));
            rv.setTextViewText(R.id.content_tv, Html.fromHtml(launcherTip.content));
            rv.setTextViewText(R.id.action_tv, Html.fromHtml(launcherTip.button));
            Intent intent = new Intent("com.talrolor.action.CYBER_BOOST");
            // FLAG_CANCEL_CURRENT cancels any earlier pending intent for this broadcast before a
            // new one is made. Only the action text view fires it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            rv.setOnClickPendingIntent(R.id.action_tv, pendingIntent);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_notification_booster_small)
                    .setContent(rv)
                    .setAutoCancel(true);
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = mBuilder.build();
            n.flags |= Notification.FLAG_AUTO_CANCEL;
            // The time is saved before notify, so the delay check counts from this post. The fixed
            // NOTIFICATION_ID makes each post replace the previous one.
            LauncherPrefs.getInstance().setLong(NOTIFICATION_LAST_TIME,System.currentTimeMillis());
            nm.notify(NOTIFICATION_ID, n);
        }
    }
}
