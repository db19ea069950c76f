/*
 * Stand-in replacement for LiteOrm, written for this project (LiteOrm is not served on Maven):
 * stores the project's annotated models in SQLite (see TableMapper for the mapping) with the
 * calls the project makes. save replaces the row with the same key, insert leaves an existing
 * row alone; a collection is written in one transaction.
 */
package com.litesuits.orm;

import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.SQLiteHelper;
import com.litesuits.orm.db.assit.TableMapper;
import com.litesuits.orm.db.assit.WhereBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LiteOrm {

    private static final int SAVE = 0;
    private static final int INSERT = 1;
    private static final int UPDATE = 2;

    private final SQLiteHelper helper;

    private LiteOrm(DataBaseConfig config) {
        helper = new SQLiteHelper(config);
    }

    public static LiteOrm newSingleInstance(DataBaseConfig config) {
        return new LiteOrm(config);
    }

    /** Inserts or replaces the object's row; returns its row id. */
    public long save(Object entity) {
        return TableMapper.get(entity.getClass()).insert(helper, entity, true);
    }

    public int save(Collection<?> collection) {
        return writeAll(collection, SAVE);
    }

    /** Inserts the object's row; returns its row id, or -1 when a row with its key exists. */
    public long insert(Object entity) {
        return TableMapper.get(entity.getClass()).insert(helper, entity, false);
    }

    public int insert(Collection<?> collection) {
        return writeAll(collection, INSERT);
    }

    /** Updates the stored rows of the objects by key; returns the number of rows changed. */
    public int update(Collection<?> collection) {
        return writeAll(collection, UPDATE);
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return TableMapper.get(claxx).query(helper, null, null, null);
    }

    public <T> ArrayList<T> query(QueryBuilder<T> builder) {
        return TableMapper.query(helper, builder);
    }

    /** Deletes the object's row by its key. */
    public int delete(Object entity) {
        return TableMapper.get(entity.getClass()).delete(helper, entity);
    }

    /** Deletes every row of the class's table. */
    public int delete(Class<?> claxx) {
        return deleteAll(claxx);
    }

    public int delete(WhereBuilder where) {
        return TableMapper.delete(helper, where);
    }

    public int deleteAll(Class<?> claxx) {
        return TableMapper.get(claxx).deleteAll(helper);
    }

    private int writeAll(Collection<?> collection, int operation) {
        // Tables are made before the transaction, so a rolled back write cannot undo a table
        // that is already counted as made.
        Set<TableMapper> mappers = new LinkedHashSet<>();
        for (Object entity : collection) {
            mappers.add(TableMapper.get(entity.getClass()));
        }
        for (TableMapper mapper : mappers) {
            mapper.checkTable(helper);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (Object entity : collection) {
                TableMapper mapper = TableMapper.get(entity.getClass());
                if (operation == UPDATE) {
                    count += mapper.update(helper, entity);
                } else if (mapper.insert(helper, entity, operation == SAVE) != -1) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }
}
