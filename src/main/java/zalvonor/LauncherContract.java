/*
 * Groups constant content URIs and column names for two tables, meta and badge, under one content
 * authority.
 */
package zalvonor;

import android.net.Uri;

public class LauncherContract {

    public static final class MetaTable implements ItemColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.talrolor.launcher.settings/meta?notify=true");
        public static final String TITLE = "title";
        public static final String CLASS_NAME = "className";
        /**
         * Spelled pakageName here while BadgeTable uses packageName, so the two PACKAGE_NAME
         * constants name different columns.
         */
        public static final String PACKAGE_NAME = "pakageName";
        public static final String ICON = "icon";
    }

    public static class BadgeTable implements ItemColumns {
        public static final Uri CONTENT_URI = Uri
                .parse("content://com.talrolor.launcher.settings/badge?notify=true");
        /**
         * Same badge path as CONTENT_URI, but with notify=false in the query string.
         */
        public static final Uri CONTENT_URI_NO_NOTIFY = Uri
                .parse("content://com.talrolor.launcher.settings/badge?notify=false");
        public static final String CLASS_NAME = "className";
        public static final String PACKAGE_NAME = "packageName";
        public static final String INTENT = "intent";
    }
}
