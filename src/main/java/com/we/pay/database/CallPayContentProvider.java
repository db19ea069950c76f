/*
 * Keeps charged calls in a SQLite database behind one content URI. DatabaseHelper creates or
 * upgrades the table through CallLogTable. query and insert accept only the table URI, and each
 * row goes in once, keyed by _id. Cursors are tied to the table URI, so a notification on it
 * refreshes them.
 */
package com.we.pay.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import zalvonor.CallLogTable;

/**
 * Stores the charged calls (CallLogTable) in the app's own SQLite database. The table is reached
 * as CONTENT_URI_CALL (insert and query only).
 */
public class CallPayContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.talrolor.launcher.callpay";
    public static final Uri CONTENT_URI_CALL = Uri.parse("content://" + AUTHORITY + "/" + CallLogTable.NAME);

    private static final String DATABASE_NAME = "call_pay.db";
    private static final int DATABASE_VERSION = 1;

    private static final int CALLS = 1;
    /**
     * Only the exact table path matches. A URI with a row id appended, like the ones insert
     * returns, maps to NO_MATCH and is rejected by query.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, CallLogTable.NAME, CALLS);
    }

    private DatabaseHelper mHelper;

    /**
     * The database file opens on the first getReadableDatabase or getWritableDatabase call. That
     * call runs onCreate on a new file, or onUpgrade when DATABASE_VERSION is raised.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            CallLogTable.onCreate(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            CallLogTable.onUpdate(db, oldVersion, newVersion);
        }
    }

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        // Nothing touches the disk here; a failure to open the database surfaces on the first
        // query or insert.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (sUriMatcher.match(uri) != CALLS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(CallLogTable.NAME, projection, selection, selectionArgs, null, null, sortOrder);
        // A cursor registered on the table URI is told to reload when a writer notifies that URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return sUriMatcher.match(uri) == CALLS ? "vnd.android.cursor.dir/" + AUTHORITY + "." + CallLogTable.NAME : null;
    }

    /**
     * Listeners are told by the caller, which notifies CONTENT_URI_CALL after the insert. A call
     * already stored (same _id) is kept as it is and null is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sUriMatcher.match(uri) != CALLS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // CONFLICT_IGNORE makes a duplicate key return -1 rather than throwing or replacing the
        // stored row.
        long rowId = db.insertWithOnConflict(CallLogTable.NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (rowId < 0) {
            return null;
        }
        // The row URI is built from the _id value the caller supplied, not from rowId, so the
        // inserted values must carry _ID.
        return Uri.withAppendedPath(CONTENT_URI_CALL, values.getAsString(CallLogTable._ID));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Rows are never removed or changed through the provider; delete and update both report
        // zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
