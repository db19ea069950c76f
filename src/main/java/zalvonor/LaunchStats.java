package zalvonor;

import android.content.Context;
import android.content.Intent;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 *	通过调用recordLaunch方法,发送广播
 */
public class LaunchStats {
    public static final boolean LOCAL_LAUNCH_LOG = false;
    public static final String LOG_FILE_NAME = "launches.log";
    public static final String GZIP_FILE_NAME = "launches.gz";
    public static final boolean FLUSH_IMMEDIATELY = true;

    public static final char LOG_LINE = '\n';
    public static final String LOG_SPACE = "|";

    /**
     * Receivers must hold PERM_LAUNCH to get this action.
     */
    public static final String ACTION_LAUNCH = "com.talrolor.launcher.action.LAUNCH";
    public static final String PERM_LAUNCH = "com.talrolor.launcher.permission.RECEIVE_LAUNCH_BROADCASTS";
    public static final String EXTRA_INTENT = "intent";
    public static final String EXTRA_CONTAINER = "container";
    public static final String EXTRA_SCREEN = "screen";
    public static final String EXTRA_CELLX = "cellX";
    public static final String EXTRA_CELLY = "cellY";

    /**
     * Small values mark file-level records. Event tags start at 10000 and are grouped by
     * thousands: 11000s for news detail, 12000s for store, 13000s for weather.
     */
    public static final int LOG_TAG_VERSION = 1;
    public static final int LOG_TAG_LAUNCHER_INSTALL = 2;

    // The tag to mark normal launcher entry
    public static final int LOG_TAG_LAUNCHER = 10000;
    // The tag to mark launch event log
    public static final int LOG_TAG_LAUNCH = 10001;
    // The tag to mark entering overview
    public static final int LOG_TAG_ENTER_OVERVIEW = 10002;
    // The tag to mark to go to clock setting
    public static final int LOG_TAG_LAUNCH_CLOCK = 10003;
    // The tag to mark to go to weather setting
    public static final int LOG_TAG_LAUNCH_WEATHER = 10004;
    // The tag to mark boosting
    public static final int LOG_TAG_WORKSPACE_BOOST = 10005;
    // The tag to mark open folder
    public static final int LOG_TAG_OPEN_FOLDER = 10006;
    // The tag to mark move to workspace mode
    public static final int LOG_TAG_DROP_MOVE_TO_WORKSPACE = 10007;
    // The tag to mark drop to remove application
    public static final int LOG_TAG_DROP_REMOVE_APPLICATION = 10008;
    // The tag to mark drop to uninstall application
    public static final int LOG_TAG_DROP_UNINSTALL = 10009;
    // The tag to mark drop to show application info
    public static final int LOG_TAG_DROP_INFO = 10010;
    // The tag to mark Menu item wallpaper
    public static final int LOG_TAG_MENU_WALLPAPER = 10011;
    // The tag to mark Menu item widget
    public static final int LOG_TAG_MENU_WIDGETS = 10012;
    // The tag to mark Menu item themes
    public static final int LOG_TAG_MENU_THEMES = 10013;
    // The tag to mark Menu item feedback
    public static final int LOG_TAG_MENU_FEEDBACK = 10014;
    // The tag to mark Menu item system settings
    public static final int LOG_TAG_MENU_SYSTEM_SETTINGS = 10015;
    // The tag to mark Menu item cyber settings
    public static final int LOG_TAG_MENU_CYBER_SETTINGS = 10016;
    // The tag to mark dragging an icon
    public static final int LOG_TAG_DRAG = 10017;
    // The tag to mark open icon menu
    public static final int LOG_TAG_ICON_MENU = 10018;
    // The tag to mark open drawer
    public static final int LOG_TAG_OPEN_DRAWER = 10019;
    // The tag to mark open search view
    public static final int LOG_TAG_OPEN_SEARCH = 10020;
    // The tag to mark open folder menu
    public static final int LOG_TAG_FOLDER_MENU = 10021;
    // The tag to mark remove app widget
    public static final int LOG_TAG_DROP_REMOVE_WIDGET = 10022;
    // The tag to mark open news menu
    public static final int LOG_TAG_NEWS_MENU = 10023;

    // The tag to mark tab lastest news
    public static final int LOG_TAG_NEWS_TAB_LASTEST = 10024;
    // The tag to mark tab entertainment news
    public static final int LOG_TAG_NEWS_TAB_ENTERTAINMENT = 10025;
    // The tag to mark tab sports news
    public static final int LOG_TAG_NEWS_TAB_SPORT = 10026;
    // The tag to mark tab business news
    public static final int LOG_TAG_NEWS_TAB_BUSINESS = 10027;
    // The tag to mark tab law news
    public static final int LOG_TAG_NEWS_TAB_LAW = 10028;
    // The tag to mark tab car news
    public static final int LOG_TAG_NEWS_TAB_CAR = 10029;
    // The tag to mark tab technology news
    public static final int LOG_TAG_NEWS_TAB_TECHNOLOGY = 10030;

    // The tag to mark news item click
    public static final int LOG_TAG_NEWS_ITEM_CLICK = 10031;
    // The tag to mark news menu entertainment
    public static final int LOG_TAG_NEWS_MENU_ENTERTAINMENT = 10032;
    // The tag to mark news menu sport
    public static final int LOG_TAG_NEWS_MENU_SPORT = 10033;
    // The tag to mark news menu business
    public static final int LOG_TAG_NEWS_MENU_BUSINESS = 10034;
    // The tag to mark news menu law
    public static final int LOG_TAG_NEWS_MENU_LAW = 10035;
    // The tag to mark news menu car
    public static final int LOG_TAG_NEWS_MENU_CAR = 10036;
    // The tag to mark news menu technology
    public static final int LOG_TAG_NEWS_MENU_TECHNOLOGY = 10037;

    public static final int LOG_TAG_LAUNCHER_LOADING = 10038;
    public static final int LOG_TAG_LAUNCHER_TUTORIAL_START = 10039;
    public static final int LOG_TAG_LAUNCHER_TUTORIAL_VIETTEL = 10040;
    public static final int LOG_TAG_LAUNCHER_TUTORIAL_BOOST = 10041;
    public static final int LOG_TAG_LAUNCHER_TUTORIAL_DEFAULT = 10042;
    public static final int LOG_TAG_LAUNCHER_DEFAULT = 10043;
    public static final int LOG_TAG_LAUNCHER_ONLY = 10044;
    public static final int LOG_TAG_LAUNCHER_OTHER = 10045;
    public static final int LOG_TAG_LAUNCHER_DESTROY = 10046;
    public static final int LOG_TAG_LAUNCHER_CREATED = 10047;
    public static final int LOG_TAG_EXIT_OVERVIEW = 10048;
    public static final int LOG_TAG_FOLDER_TAB = 10049;
    public static final int LOG_TAG_FOLDER_DRAWER_TAB = 10050;
    public static final int LOG_TAG_CLOSE_SEARCH = 10051;
    public static final int LOG_TAG_SEARCH = 10052;
    public static final int LOG_TAG_CLEAR_SEARCH = 10053;
    public static final int LOG_TAG_NEWS_HEADER_CLICK = 10054;

    public static final int LOG_TAG_NEWS_DETAIL_ENTERTAINMENT = 11001;
    public static final int LOG_TAG_NEWS_DETAIL_SPORT = 11002;
    public static final int LOG_TAG_NEWS_DETAIL_BUSINESS = 11003;
    public static final int LOG_TAG_NEWS_DETAIL_LAW = 11004;
    public static final int LOG_TAG_NEWS_DETAIL_CAR = 11005;
    public static final int LOG_TAG_NEWS_DETAIL_TECHNOLOGY = 11006;
    public static final int LOG_TAG_NEWS_DETAIL_NEXT = 11007;
    public static final int LOG_TAG_NEWS_DETAIL_LOADING = 11008;
    public static final int LOG_TAG_NEWS_DETAIL_LOADED = 11009;
    public static final int LOG_TAG_NEWS_DETAIL_ERROR = 11010;

    public static final int LOG_TAG_STORE_THEME_START = 12001;
    public static final int LOG_TAG_STORE_WALLPAPER_START = 12002;

    public static final int LOG_TAG_WEATHER_DETAIL_START = 13001;

    /**
     * Stays null until initialize gets a non-null context, and upload returns early while it is
     * null.
     */
    private static LaunchStats sStats;
    /**
     * A null context is ignored and keeps the current instance. Each other call replaces the
     * shared instance.
     */
    public static void initialize(Context context) {
        if (context != null) {
            sStats = new LaunchStats(context);
        }
    }
    private boolean mLock;
    public final Context mContext;
    DataOutputStream mLog;

    public LaunchStats(Context context) {
        mContext = context;
    }

    public static void record(int headerTag) {
    }

    public static void record(int subTag, int value) {
    }

    /**
     * Does nothing until initialize has run with a non-null context, and only acts when the status
     * is 1 and the log is large enough. The log is then compressed into launches.gz in the app's
     * files directory.
     */
    public static void upload() {
        if (sStats == null) {
            return;
        }
        // This covers an instance built directly with a null context, because the constructor does
        // not check for null.
        if ((sStats != null) && (sStats.mContext == null)) {
            return;
        }
        Context context = sStats.mContext;
        // 1 = connected over Wi-Fi
        if (NetworkUtils.getConnectivityStatus(context) == 1) {
            File file = sStats.mContext.getFilesDir();
            // Uploads wait until the log reaches 150 * 1000 = 150,000 bytes. A missing log reports
            // length 0, so it also returns here.
            if (new File(file, LOG_FILE_NAME).length() < 150 * 1000) {
                return;
            }
            sStats.mLock = true;
            sStats.gzipIt(context);
            if (!new File(file, LOG_FILE_NAME).exists()) {
            }
        }
    }

    /**
     * Streams launches.log into launches.gz in 1024-byte chunks, replacing any earlier
     * launches.gz. The directory comes from the shared instance's context, not from the argument.
     */
    public void gzipIt(Context context) {
        byte[] buffer = new byte[1024];
        try {
            File currentDBPath = sStats.mContext.getFilesDir();
            File destLocation = new File(currentDBPath, GZIP_FILE_NAME);
            // The archive is registered for deletion when the VM shuts down normally, so it does
            // not outlive that run.
            destLocation.deleteOnExit();
            try (FileOutputStream fos = new FileOutputStream(destLocation);
                 GZIPOutputStream gzos = new GZIPOutputStream(fos);
                 FileInputStream in = new FileInputStream(new File(currentDBPath, LOG_FILE_NAME))) {
                int len;
                // read returns -1 at end of file. A non-empty buffer never yields 0, so the loop ends
                // only at end of file.
                while ((len = in.read(buffer)) > 0) {
                    gzos.write(buffer, 0, len);
                }
                // finish writes the remaining compressed data and the gzip trailer before the stream
                // is closed.
                gzos.finish();
            }
        } catch (IOException e) {
            // The exception is printed and not rethrown, so the caller sees no failure.
            e.printStackTrace();
        }
    }

    /**
     * Called when a shortcut from within Launcher launches. Sends a broadcast describing
     * the launched intent and, if given, the item's position.
     *
     * @param intent   The intent that was launched.
     * @param shortcut The item that was launched, or null.
     */
    public void recordLaunch(Intent intent, ShortcutInfo shortcut) {
        // The intent is copied so that clearing its source bounds leaves the caller's intent
        // untouched. Without bounds, the same launch flattens to the same URI wherever the icon
        // sat on screen.
        Intent loggingIntent = new Intent(intent);
        loggingIntent.setSourceBounds(null);
        // The flattened string goes into EXTRA_INTENT, and receivers can rebuild it with
        // Intent.parseUri.
        String flat = loggingIntent.toUri(0);
        Intent broadcast = new Intent(ACTION_LAUNCH).putExtra(EXTRA_INTENT, flat);
        // Position extras are added only when a shortcut is given, so receivers must handle their
        // absence.
        if (shortcut != null) {
            broadcast.putExtra(EXTRA_CONTAINER, shortcut.container)
                    .putExtra(EXTRA_SCREEN, shortcut.screenId)
                    .putExtra(EXTRA_CELLX, shortcut.cellX)
                    .putExtra(EXTRA_CELLY, shortcut.cellY);
        }
        // Only receivers that hold PERM_LAUNCH get this broadcast.
        mContext.sendBroadcast(broadcast, PERM_LAUNCH);
    }
}
