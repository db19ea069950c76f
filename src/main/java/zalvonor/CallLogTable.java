/*
 * Defines the call_log SQLite table schema and recreates the table when the database version
 * rises.
 */
package zalvonor;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class CallLogTable implements BaseColumns {
    public static final String NAME = "call_log",
    CALL_TO = "callto",
    START = "time_start",
    END = "time_end",
    MONEY_VND = "money",
    SLOT = "slot";

    public static void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // _ID, money and both time columns are declared TEXT, so they hold strings. IF NOT EXISTS
        // makes a repeated call a no-op.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + NAME + "(" + _ID + " TEXT  PRIMARY KEY ," +
                CALL_TO + " TEXT," + START + " TEXT," + SLOT + " INTEGER," +
                MONEY_VND + " TEXT," + END + " TEXT);");
    }

    public static void onUpdate(final SQLiteDatabase sqLiteDatabase, final int latest, final int next) {
        // Any version increase drops every logged row before the table is recreated. An equal or
        // lower version leaves the table untouched.
        if (next > latest) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + NAME);
            onCreate(sqLiteDatabase);
        }
    }
}
