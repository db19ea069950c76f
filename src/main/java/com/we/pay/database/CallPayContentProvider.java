package com.we.pay.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import zalvonor.CallLogTable;

/**
 * Stores the charged calls (CallLogTable) in the app's own SQLite database. The table is reached
 * as CONTENT_URI_CALL and one call as CONTENT_URI_CALL/&lt;_id&gt;.
 */
public class CallPayContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.talrolor.launcher.callpay";
    public static final Uri CONTENT_URI_CALL = Uri.parse("content://" + AUTHORITY + "/" + CallLogTable.NAME);

    private static final String DATABASE_NAME = "call_pay.db";
    private static final int DATABASE_VERSION = 1;

    private static final int CALLS = 1;
    private static final int CALL_ID = 2;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AUTHORITY, CallLogTable.NAME, CALLS);
        sUriMatcher.addURI(AUTHORITY, CallLogTable.NAME + "/*", CALL_ID);
    }

    private DatabaseHelper mHelper;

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
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor;
        switch (sUriMatcher.match(uri)) {
            case CALLS:
                cursor = db.query(CallLogTable.NAME, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case CALL_ID:
                cursor = db.query(CallLogTable.NAME, projection, whereId(selection),
                        withId(uri, selectionArgs), null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
            case CALLS:
                return "vnd.android.cursor.dir/" + AUTHORITY + "." + CallLogTable.NAME;
            case CALL_ID:
                return "vnd.android.cursor.item/" + AUTHORITY + "." + CallLogTable.NAME;
            default:
                return null;
        }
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
        long rowId = db.insertWithOnConflict(CallLogTable.NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        if (rowId < 0) {
            return null;
        }
        return Uri.withAppendedPath(CONTENT_URI_CALL, values.getAsString(CallLogTable._ID));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case CALLS:
                count = db.delete(CallLogTable.NAME, selection, selectionArgs);
                break;
            case CALL_ID:
                count = db.delete(CallLogTable.NAME, whereId(selection), withId(uri, selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int count;
        switch (sUriMatcher.match(uri)) {
            case CALLS:
                count = db.update(CallLogTable.NAME, values, selection, selectionArgs);
                break;
            case CALL_ID:
                count = db.update(CallLogTable.NAME, values, whereId(selection), withId(uri, selectionArgs));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private static String whereId(String selection) {
        String where = CallLogTable._ID + "=?";
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private static String[] withId(Uri uri, String[] selectionArgs) {
        int length = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[length + 1];
        args[0] = uri.getLastPathSegment();
        if (length > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, length);
        }
        return args;
    }
}
