/*
 * Stand-in replacement for LiteOrm, written for this project (LiteOrm is not served on Maven):
 * a parameterised WHERE clause on one model's table, used to delete the rows it matches.
 */
package com.litesuits.orm.db.assit;

public class WhereBuilder {
    final Class<?> claxx;
    String where;
    Object[] whereArgs;

    public WhereBuilder(Class<?> claxx) {
        this.claxx = claxx;
    }

    /** A WHERE clause with one {@code ?} per value in whereArgs. */
    public WhereBuilder where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }
}
