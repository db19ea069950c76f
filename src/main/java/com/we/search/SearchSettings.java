/*
 * Column names and content URIs for two provider tables, trend and history; each URI pair differs
 * only in its notify query parameter. SearchController deletes trend rows through the notify=false
 * URI and bulk-inserts them through the notify=true one.
 */
package com.we.search;

import android.net.Uri;

import zalvonor.ItemColumns;

public class SearchSettings {

	public static class Trend implements ItemColumns {
		public static final String DATA = "data";
		public static final String DATE = "date";
		public static final String ICON = "icon";
		public static final String LINK = "link";
		public static final String TYPE = "type";
		public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/trend?notify=true");
		public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.talrolor.launcher.settings/trend?notify=false");

	}

	/**
	 * History uses the trend columns except icon and link.
	 */
	public static class History implements ItemColumns {
		public static final String DATA = "data";
		public static final String DATE = "date";
		public static final String TYPE = "type";
		public static final Uri CONTENT_URI = Uri.parse("content://com.talrolor.launcher.settings/history?notify=true");
		public static final Uri CONTENT_URI_NO_NOTIFY = Uri.parse("content://com.talrolor.launcher.settings/history?notify=false");
	}

}
