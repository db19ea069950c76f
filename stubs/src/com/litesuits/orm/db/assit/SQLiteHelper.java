/*
 * Stand-in replacement for LiteOrm, written for this project (LiteOrm is not served on Maven):
 * opens the database named by DataBaseConfig and hands version upgrades to OnUpdateListener.
 * Tables are created on first use by TableMapper, so onCreate has nothing to do.
 */
package com.litesuits.orm.db.assit;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.litesuits.orm.db.DataBaseConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SQLiteHelper extends SQLiteOpenHelper {

    public interface OnUpdateListener {
        void onUpdate(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final OnUpdateListener onUpdateListener;
    private final boolean debugged;
    /** Tables already created or checked in this database. */
    final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());

    public SQLiteHelper(DataBaseConfig config) {
        super(config.context, config.dbName, null, config.dbVersion);
        this.onUpdateListener = config.onUpdateListener;
        this.debugged = config.debugged;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (onUpdateListener != null) {
            onUpdateListener.onUpdate(db, oldVersion, newVersion);
        }
    }

    void log(String sql) {
        if (debugged) {
            Log.d("LiteOrm", sql);
        }
    }
}
