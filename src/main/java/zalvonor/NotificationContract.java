/*
 * Column names and content URIs for the store and system notification tables of the launcher
 * settings provider. Each nested class fixes one table's URI, its column keys and, for store
 * items, the integer type codes.
 */
package zalvonor;

import android.net.Uri;

public class NotificationContract {

    public static final class StoreNotification implements ItemColumns {
        /**
         * The `notify=true` query flag is part of the URI.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/store_notification?notify=true");
        public static final String APP_ID = "appId";
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String THUMB = "thumb";
        public static final String TYPE = "type";
        public static final String EXTRAS = "extras";
        public static final String STATUS = "status";
        /**
         * Integer codes stored in the TYPE column, numbered 1 to 7.
         */
        public static final int TYPE_THEME = 1;
        public static final int TYPE_WALLPAPER = 2;
        public static final int TYPE_GAME = 3;
        public static final int TYPE_NEWS = 4;
        public static final int TYPE_WEATHER = 5;
        public static final int TYPE_OTHER = 6;
        public static final int TYPE_PLUGIN_VIETTEL = 7;
    }

    public static final class SystemNotification implements ItemColumns {
        public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/system_notification?notify=true");
        public static final String TITLE = "title";
        public static final String CONTENT = "content";
        public static final String ACTION = "action";
        public static final String TYPE = "type";
        public static final String ICON = "icon";
        public static final String BACKGROUND = "background";
        public static final String BUTTON = "button";
        public static final String BUTTON_BACKGROUND = "buttonBackground";

        /**
         * Builds a row URI with the id as a path segment and the flag as text, so id 5 with false
         * gives a URI ending in /5?notify=false.
         */
        public static Uri getContentUri(long id, boolean notify) {
            return Uri.parse("content://com.talrolor.launcher.settings/system_notification/" + id + "?notify=" + notify);
        }
    }
}
