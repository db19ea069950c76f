/*
 * Stand-in replacement for LiteOrm, written for this project (LiteOrm is not served on Maven):
 * a SELECT on one model's table with a parameterised WHERE clause and an ORDER BY.
 */
package com.litesuits.orm.db.assit;

public class QueryBuilder<T> {
    final Class<T> claxx;
    String where;
    Object[] whereArgs;
    final StringBuilder orderBy = new StringBuilder();

    public QueryBuilder(Class<T> claxx) {
        this.claxx = claxx;
    }

    /** A WHERE clause with one {@code ?} per value in whereArgs. */
    public QueryBuilder<T> where(String where, Object... whereArgs) {
        this.where = where;
        this.whereArgs = whereArgs;
        return this;
    }

    public QueryBuilder<T> appendOrderAscBy(String column) {
        return appendOrder(column, " ASC");
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        return appendOrder(column, " DESC");
    }

    private QueryBuilder<T> appendOrder(String column, String direction) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(column).append(direction);
        return this;
    }
}
