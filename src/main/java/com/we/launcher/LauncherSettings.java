package com.we.launcher;

import android.net.Uri;

import com.talrolor.stores.theme.activities.ThemeStoreActivity;
import com.talrolor.stores.wallpaper.activities.WallpaperStoreActivity;
import com.we.launcher.activities.VirtualLauncher;

import zalvonor.ItemColumns;

/**
 * Settings related utilities.
 */
public class LauncherSettings {

    /**
     * The content URIs below use the authority com.talrolor.launcher.settings, not this package name.
     */
    public static final String PACKAGE_NAME = "com.talrolor.apps.launcher";
    public static final String CLASS_NAME = Launcher.class.getName();
    public static final String THEME_NAME = ThemeStoreActivity.class.getName();
    public static final String WALLPAPER_NAME = WallpaperStoreActivity.class.getName();
    public static final String WELCOME_NAME = VirtualLauncher.class.getName();
    /**
     * The trailing underscore is part of the class name and must be kept.
     */
    public static final String LUCKY_NAME = "com.we.games.LuckyActivity_";
    /**
     * Compile-time false, so code guarded by this flag is never reached.
     */
    public static final boolean ENABLE_AUTO_BOOSTER = false;
    /**
     * Interval in milliseconds: 30 × 60 × 1000 = 1,800,000, which is 30 minutes.
     */
    public static final long TIME_AUTO_BOOSTER = 30 * 60 * 1000;

    public static final String K_LAST_SHOW_POPUP_DEFAULT = "LAST_SHOW_POPUP_DEFAULT";
    public static final String K_LAST_TIME_BOOSTER = "LAST_TIME_BOOSTER";
    public static final String K_SHOW_TUTORIAL_NEWS = "SHOW_TUTORIAL_NEWS";

    public enum Sort {
        Alphabetical,
        MostUsed,
        None;
    }

    /**
     * Favorites.
     */
    public static final class FavoritesContract implements LauncherBaseColumns {

        public static final String LAST_RUNTIME = "lastRuntime";
        /**
         * The stored column name is "runningCount". Only the Java constant is spelled
         * RUNNIG_COUNT.
         */
        public static final String RUNNIG_COUNT = "runningCount";
        public static final String FIRST_INSTALL_TIME = "firstInstallTime";
        /**
         * The folder category
         */
        public static final String FOLDER_CATEGORY = "folderCategory";
        /**
         * Whether the item may be categorized
         */
        public static final String CATEGORIZE_TYPE = "categorizeType";
        public static final String URI = "uri";

        public static final String DISPLAY_MODE = "displayMode";
        /**
         * The container holding the favorite
         */
        public static final String CONTAINER = "container";

        /**
         * The favorite is in the hotseat.
         */
        public static final int CONTAINER_HOTSEAT = -101;
        /**
         * The favorite is on the desktop.
         */
        public static final int CONTAINER_DESKTOP = -100;

        /**
         * The screen holding the favorite (if container is CONTAINER_DESKTOP)
         */
        public static final String SCREEN = "screen";

        /**
         * The X location of the cell that the favorite uses.
         */
        public static final String CELLX = "cellX";

        /**
         * The Y location of the cell that the favorite uses.
         */
        public static final String CELLY = "cellY";

        /**
         * The X span of the cell that the favorite uses.
         */
        public static final String SPANX = "spanX";

        /**
         * The Y span of the cell that the favorite uses.
         */
        public static final String SPANY = "spanY";

        /**
         * The favorite is a user created folder
         */
        public static final int ITEM_TYPE_FOLDER = 2;

        /**
         * The appWidgetId of the widget
         */
        public static final String APPWIDGET_ID = "appWidgetId";

        /**
         * The appWidgetProvider of the widget
         */
        public static final String APPWIDGET_PROVIDER = "appWidgetProvider";

        /**
         * Launcher-specific item types start at 1000. Widget and folder types use small values.
         */
        public static final int ITEM_TYPE_WIDGET_CLOCK = 1000;
        public static final int ITEM_TYPE_BOOSTER = 1001;
        public static final int ITEM_TYPE_SEARCH = 1002;

        public static final int ITEM_TYPE_APPWIDGET = 4;


        /**
         * Values stored in the CATEGORIZE_TYPE column.
         */
        public static final int TYPE_DENY_CATEGORIZE = 0;
        public static final int TYPE_GRANT_CATEGORIZE = 1;

        public static final String FLAG = "flag";

        /**
         * The content:// style URL for this table. When this Uri is used, a notification is
         * sent if the content changes.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/favorites?notify=true");

        /**
         * The content:// style URL for this table. When this Uri is used, no notification is
         * sent if the content changes.
         */
        public static final Uri CONTENT_URI_NO_NOTIFICATION = Uri.parse("content://com.talrolor.launcher.settings/favorites?notify=false");

        /**
         * The content:// style URL for a single favorite.
         */
        static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.talrolor.launcher.settings/favorites/" + id + "?notify=" + notify);
        }
    }

    /**
     * Workspace Screens.
     */
    public static final class WorkspaceScreensContract implements ItemColumns {
        /**
         * The screen rank
         */
        public static final String SCREEN_RANK = "screenRank";

        /**
         * The content:// style URL for this table
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/workspaceScreens?notify=true");
    }

    /**
     * Adds no columns of its own. FavoritesContract gets the ItemColumns names through it.
     */
    public interface LauncherBaseColumns extends ItemColumns {
    }
}
