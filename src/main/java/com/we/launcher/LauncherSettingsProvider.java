/*
 * A content provider that keeps the launcher's settings in six tables of one SQLite database.
 * Every public call first turns its URI and selection into a table name, a where clause and its
 * arguments through SqlArguments. It then runs the matching read or write on the database that
 * mHelper opens. Each write that changes at least one row ends in sendNotify. mHelper is only set
 * in onCreate, so that must run before any other call.
 */
package com.we.launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.we.search.SearchSettings;

import zalvonor.LauncherContract;
import zalvonor.NotificationContract;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The launcher's settings store, content://com.talrolor.launcher.settings, in the app's own SQLite
 * database. The first path segment names the table (trend and history of SearchSettings,
 * system_notification and store_notification of NotificationContract, meta and badge of
 * LauncherContract); a second segment is a row _id. A change is told to the observers of the URI
 * unless it carries notify=false.
 */
public class LauncherSettingsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.talrolor.launcher.settings";
    /**
     * Only an absent parameter or the exact value "true" lets observers be notified; any other
     * value, such as "false" or "TRUE", suppresses the notification.
     */
    public static final String PARAMETER_NOTIFY = "notify";

    static final String TABLE_TREND = "trend";
    static final String TABLE_HISTORY = "history";
    static final String TABLE_SYSTEM_NOTIFICATION = "system_notification";
    static final String TABLE_STORE_NOTIFICATION = "store_notification";
    static final String TABLE_META = "meta";
    static final String TABLE_BADGE = "badge";

    /**
     * Only these first path segments are accepted by SqlArguments, so a table created in
     * DatabaseHelper.onCreate must also be listed here, or every URI naming it throws
     * IllegalArgumentException.
     */
    private static final Set<String> TABLES = new HashSet<>(Arrays.asList(TABLE_TREND, TABLE_HISTORY,
            TABLE_SYSTEM_NOTIFICATION, TABLE_STORE_NOTIFICATION, TABLE_META, TABLE_BADGE));

    private static final String DATABASE_NAME = "launcher_settings.db";
    /**
     * onUpgrade does nothing and onCreate only runs when the database file is first created, so
     * raising this version leaves existing tables unchanged.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * The database itself is opened lazily on the first getReadableDatabase or getWritableDatabase
     * call, not when the helper is built.
     */
    private DatabaseHelper mHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Each table name here must also appear in TABLES, and its column names come from the
            // contract classes that callers use to build their ContentValues and projections.
            db.execSQL("CREATE TABLE " + TABLE_TREND + " ("
                    + SearchSettings.Trend._ID + " INTEGER PRIMARY KEY,"
                    + SearchSettings.Trend.DATA + " TEXT,"
                    + SearchSettings.Trend.DATE + " TEXT,"
                    + SearchSettings.Trend.ICON + " TEXT,"
                    + SearchSettings.Trend.LINK + " TEXT,"
                    + SearchSettings.Trend.TYPE + " TEXT)");
            // Unlike trend, history keeps DATE and TYPE as INTEGER, so callers should read them
            // with integer getters.
            db.execSQL("CREATE TABLE " + TABLE_HISTORY + " ("
                    + SearchSettings.History._ID + " INTEGER PRIMARY KEY,"
                    + SearchSettings.History.DATA + " TEXT,"
                    + SearchSettings.History.DATE + " INTEGER,"
                    + SearchSettings.History.TYPE + " INTEGER)");
            db.execSQL("CREATE TABLE " + TABLE_SYSTEM_NOTIFICATION + " ("
                    + NotificationContract.SystemNotification._ID + " INTEGER PRIMARY KEY,"
                    + NotificationContract.SystemNotification.TYPE + " INTEGER,"
                    + NotificationContract.SystemNotification.TITLE + " TEXT,"
                    + NotificationContract.SystemNotification.CONTENT + " TEXT,"
                    + NotificationContract.SystemNotification.ICON + " TEXT,"
                    + NotificationContract.SystemNotification.BACKGROUND + " INTEGER,"
                    + NotificationContract.SystemNotification.BUTTON + " TEXT,"
                    + NotificationContract.SystemNotification.BUTTON_BACKGROUND + " INTEGER,"
                    + NotificationContract.SystemNotification.ACTION + " TEXT)");
            // STATUS is NOT NULL DEFAULT 0, so an insert that leaves it out gets 0, while an
            // explicit null is rejected by SQLite.
            db.execSQL("CREATE TABLE " + TABLE_STORE_NOTIFICATION + " ("
                    + NotificationContract.StoreNotification._ID + " INTEGER PRIMARY KEY,"
                    + NotificationContract.StoreNotification.APP_ID + " TEXT,"
                    + NotificationContract.StoreNotification.TITLE + " TEXT,"
                    + NotificationContract.StoreNotification.CONTENT + " TEXT,"
                    + NotificationContract.StoreNotification.THUMB + " TEXT,"
                    + NotificationContract.StoreNotification.TYPE + " INTEGER,"
                    + NotificationContract.StoreNotification.EXTRAS + " TEXT,"
                    + NotificationContract.StoreNotification.STATUS + " INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE " + TABLE_META + " ("
                    + LauncherContract.MetaTable._ID + " INTEGER PRIMARY KEY,"
                    + LauncherContract.MetaTable.TITLE + " TEXT,"
                    + LauncherContract.MetaTable.CLASS_NAME + " TEXT,"
                    + LauncherContract.MetaTable.PACKAGE_NAME + " TEXT,"
                    + LauncherContract.MetaTable.ICON + " TEXT)");
            // _COUNT likewise defaults to 0 when an insert omits it.
            db.execSQL("CREATE TABLE " + TABLE_BADGE + " ("
                    + LauncherContract.BadgeTable._ID + " INTEGER PRIMARY KEY,"
                    + LauncherContract.BadgeTable.PACKAGE_NAME + " TEXT,"
                    + LauncherContract.BadgeTable.CLASS_NAME + " TEXT,"
                    + LauncherContract.BadgeTable.INTENT + " TEXT,"
                    + LauncherContract.BadgeTable._COUNT + " INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * The table and the row selection of one call: content://AUTHORITY/table or
     * content://AUTHORITY/table/_id (the id joins the caller's selection as a parameter).
     */
    private static class SqlArguments {
        final String table;
        final String where;
        final String[] args;

        SqlArguments(Uri uri, String selection, String[] selectionArgs) {
            List<String> segments = uri.getPathSegments();
            // A URI with no path, or with three segments such as table/5/x, or whose first segment
            // is not in TABLES, is rejected before any database access.
            if (segments.isEmpty() || segments.size() > 2 || !TABLES.contains(segments.get(0))) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            table = segments.get(0);
            if (segments.size() == 1) {
                where = selection;
                args = selectionArgs;
            } else {
                // The id is bound as a parameter rather than pasted into the SQL. The caller's
                // selection is wrapped in parentheses, so "a=1 OR b=2" becomes "_id=? AND (a=1 OR
                // b=2)" and its OR cannot widen the match beyond the one row.
                String byId = "_id=?";
                where = TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
                // The id argument goes first because its "?" comes first. For example, id 7 with
                // selectionArgs ["x"] gives ["7", "x"], and null selectionArgs gives just ["7"].
                int length = selectionArgs == null ? 0 : selectionArgs.length;
                args = new String[length + 1];
                args[0] = segments.get(1);
                if (length > 0) {
                    System.arraycopy(selectionArgs, 0, args, 1, length);
                }
            }
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Building SqlArguments here only validates the URI, so an unknown table throws instead of
        // returning a type.
        SqlArguments args = new SqlArguments(uri, null, null);
        if (uri.getPathSegments().size() == 1) {
            return "vnd.android.cursor.dir/" + args.table;
        }
        return "vnd.android.cursor.item/" + args.table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(args.table, projection, args.where, args.args, null, null, sortOrder);
        // This ties the cursor to the query URI, so a later notifyChange on that URI reaches the
        // cursor's observers.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert takes no selection. For a row URI such as table/5 the id segment is dropped, and
        // the row's id comes only from values or from SQLite.
        SqlArguments args = new SqlArguments(uri, null, null);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // With CONFLICT_REPLACE, a row whose _id already exists is replaced instead of failing. A
        // result of -1 means nothing was written, so null is returned and no observer is told.
        long rowId = db.insertWithOnConflict(args.table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (rowId < 0) {
            return null;
        }
        // path() replaces the whole path with the table name before the new id is appended, while
        // the query part, including notify, is kept.
        Uri rowUri = uri.buildUpon().path(args.table).appendPath(String.valueOf(rowId)).build();
        // Observers are told about the URI that was passed in, not the new row URI.
        sendNotify(uri);
        return rowUri;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SqlArguments args = new SqlArguments(uri, null, null);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = 0;
        // All rows commit together. If an exception escapes the loop, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row. A row that only returns -1 is skipped
        // without undoing the others. For three rows with one failing, two are kept, 2 is returned
        // and one notification is sent.
        db.beginTransaction();
        try {
            for (ContentValues row : values) {
                if (db.insertWithOnConflict(args.table, null, row, SQLiteDatabase.CONFLICT_REPLACE) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = db.delete(args.table, args.where, args.args);
        // A delete that matched no rows returns 0 and sends no notification.
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count = db.update(args.table, values, args.where, args.args);
        // As with delete, observers are only told when at least one row was changed.
        if (count > 0) {
            sendNotify(uri);
        }
        return count;
    }

    private void sendNotify(Uri uri) {
        String notify = uri.getQueryParameter(PARAMETER_NOTIFY);
        // The comparison is case-sensitive, so only null or the exact string "true" leads to
        // notifyChange.
        if (notify == null || "true".equals(notify)) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
