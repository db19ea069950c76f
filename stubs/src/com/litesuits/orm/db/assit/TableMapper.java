/*
 * Stand-in replacement for LiteOrm, written for this project (LiteOrm is not served on Maven):
 * maps one model class to its SQLite table and runs the SQL for LiteOrm.
 * Columns are the class's and its superclasses' fields that are neither static nor transient,
 * named by @Column or by the field name. Strings, numbers, booleans, chars, enums and byte[] are
 * stored as they are, a CharSequence as its text, an Intent as its URI (Intent.toUri), a Bitmap as
 * PNG bytes; any other type as Gson JSON text. The key is the @PrimaryKey field, else a
 * field named "_id" or "id" (assigned by SQLite when it is a number). Tables are created on first
 * use, and columns added to a model later are added to its existing table.
 */
package com.litesuits.orm.db.assit;

import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds one cached mapper per model class from its fields, then turns each LiteOrm call into SQL
 * on that class's table. Statements run only after checkTable, which does its CREATE and ALTER
 * work once per table name for each SQLiteHelper, because it skips names already in the helper's
 * checkedTables set. Writes pass each field through Property.toSql and bindValue into positional ?
 * parameters. Query reads each cursor column back with Property.read into objects made by
 * newInstance, which keeps the constructor it picked for later rows. Update and delete by object
 * return 0 when the class has no key field.
 */
public final class TableMapper {

    private static final Map<Class<?>, TableMapper> MAPPERS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    private enum Kind { STRING, LONG, INT, SHORT, BYTE, BOOLEAN, DOUBLE, FLOAT, CHAR, BLOB, ENUM, TEXT, INTENT, BITMAP, JSON }

    private final Class<?> claxx;
    private final String tableName;
    private final List<Property> properties = new ArrayList<>();
    private final Property key;
    private final AssignType assignType;
    private volatile Constructor<?> constructor;

    public static TableMapper get(Class<?> claxx) {
        TableMapper mapper = MAPPERS.get(claxx);
        if (mapper == null) {
            mapper = new TableMapper(claxx);
            MAPPERS.put(claxx, mapper);
        }
        return mapper;
    }

    public static <T> ArrayList<T> query(SQLiteHelper helper, QueryBuilder<T> builder) {
        return get(builder.claxx).query(helper, builder.where, builder.whereArgs, builder.orderBy.toString());
    }

    public static int delete(SQLiteHelper helper, WhereBuilder builder) {
        return get(builder.claxx).deleteWhere(helper, builder.where, builder.whereArgs);
    }

    private TableMapper(Class<?> claxx) {
        this.claxx = claxx;
        String name = null;
        for (Class<?> c = claxx; c != null && name == null; c = c.getSuperclass()) {
            Table table = c.getAnnotation(Table.class);
            if (table != null) {
                name = table.value();
            }
        }
        tableName = name != null ? name : claxx.getName().replace('.', '_').replace('$', '_');

        Set<String> seen = new HashSet<>();
        Property primary = null;
        Property byName = null;
        AssignType type = null;
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                String columnName = column != null ? column.value() : field.getName();
                // A field hidden by a subclass field of the same column is left out.
                if (!seen.add(columnName.toLowerCase(Locale.ROOT))) {
                    continue;
                }
                field.setAccessible(true);
                Property property = new Property(field, columnName);
                properties.add(property);
                PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
                if (primaryKey != null && primary == null) {
                    primary = property;
                    type = primaryKey.value();
                } else if (byName == null && (field.getName().equals("_id") || field.getName().equals("id"))) {
                    byName = property;
                }
            }
        }
        if (primary == null && byName != null) {
            primary = byName;
            type = byName.isInteger() ? AssignType.AUTO_INCREMENT : AssignType.BY_MYSELF;
        }
        key = primary;
        assignType = type;
    }

    /** Creates the table if it does not exist and adds the columns it lacks. */
    public void checkTable(SQLiteHelper helper) {
        if (helper.checkedTables.contains(tableName)) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        for (int i = 0; i < properties.size(); i++) {
            Property property = properties.get(i);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(quote(property.column)).append(' ').append(property.sqlType());
            if (property == key) {
                sql.append(assignType == AssignType.AUTO_INCREMENT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        execute(helper, db, sql.toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(tableName) + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        } finally {
            cursor.close();
        }
        for (Property property : properties) {
            if (!existing.contains(property.column.toLowerCase(Locale.ROOT))) {
                execute(helper, db, "ALTER TABLE " + quote(tableName) + " ADD COLUMN "
                        + quote(property.column) + " " + property.sqlType());
            }
        }
        helper.checkedTables.add(tableName);
    }

    /**
     * Inserts the object's row, replacing a row with the same key when replace is set; a plain
     * insert that breaks a constraint returns -1. A key that SQLite assigns is written back.
     */
    public long insert(SQLiteHelper helper, Object entity, boolean replace) {
        checkTable(helper);
        SQLiteDatabase db = helper.getWritableDatabase();
        boolean assignKey = key != null && assignType == AssignType.AUTO_INCREMENT && isUnset(key.get(entity));
        List<Property> columns = new ArrayList<>();
        for (Property property : properties) {
            if (!(assignKey && property == key)) {
                columns.add(property);
            }
        }
        StringBuilder sql = new StringBuilder(replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ")
                .append(quote(tableName));
        if (columns.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder values = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < columns.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                    values.append(", ");
                }
                sql.append(quote(columns.get(i).column));
                values.append('?');
            }
            sql.append(") VALUES (").append(values).append(')');
        }
        helper.log(sql.toString());
        SQLiteStatement statement = db.compileStatement(sql.toString());
        try {
            for (int i = 0; i < columns.size(); i++) {
                bindValue(statement, i + 1, columns.get(i).toSql(entity));
            }
            long rowId = statement.executeInsert();
            if (assignKey && rowId != -1) {
                key.setId(entity, rowId);
            }
            return rowId;
        } catch (SQLException e) {
            if (replace) {
                throw e;
            }
            Log.e("LiteOrm", "insert into " + tableName + " failed: " + e.getMessage());
            return -1;
        } finally {
            statement.close();
        }
    }

    /** Updates the row with the object's key; returns the number of rows changed. */
    public int update(SQLiteHelper helper, Object entity) {
        if (key == null) {
            return 0;
        }
        checkTable(helper);
        List<Property> columns = new ArrayList<>();
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(tableName)).append(" SET ");
        for (Property property : properties) {
            if (property != key) {
                if (!columns.isEmpty()) {
                    sql.append(", ");
                }
                sql.append(quote(property.column)).append(" = ?");
                columns.add(property);
            }
        }
        if (columns.isEmpty()) {
            return 0;
        }
        sql.append(" WHERE ").append(quote(key.column)).append(" = ?");
        columns.add(key);
        return executeUpdateDelete(helper, sql.toString(), columns, entity);
    }

    /** Deletes the row with the object's key. */
    public int delete(SQLiteHelper helper, Object entity) {
        if (key == null) {
            return 0;
        }
        checkTable(helper);
        List<Property> columns = new ArrayList<>();
        columns.add(key);
        return executeUpdateDelete(helper, "DELETE FROM " + quote(tableName) + " WHERE " + quote(key.column) + " = ?",
                columns, entity);
    }

    public int deleteAll(SQLiteHelper helper) {
        return deleteWhere(helper, null, null);
    }

    private int deleteWhere(SQLiteHelper helper, String where, Object[] whereArgs) {
        checkTable(helper);
        String sql = "DELETE FROM " + quote(tableName) + (where != null ? " WHERE " + where : "");
        helper.log(sql);
        SQLiteStatement statement = helper.getWritableDatabase().compileStatement(sql);
        try {
            if (whereArgs != null) {
                for (int i = 0; i < whereArgs.length; i++) {
                    bindValue(statement, i + 1, whereArgs[i]);
                }
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    /** Reads the rows matching where (all rows when null), ordered by orderBy when not empty. */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> query(SQLiteHelper helper, String where, Object[] whereArgs, String orderBy) {
        checkTable(helper);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(tableName));
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null && orderBy.length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        helper.log(sql.toString());
        String[] args = null;
        if (whereArgs != null) {
            args = new String[whereArgs.length];
            for (int i = 0; i < whereArgs.length; i++) {
                Object arg = whereArgs[i];
                args[i] = arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg);
            }
        }
        ArrayList<T> list = new ArrayList<>();
        Cursor cursor = helper.getWritableDatabase().rawQuery(sql.toString(), args);
        try {
            int[] indexes = new int[properties.size()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = cursor.getColumnIndex(properties.get(i).column);
            }
            while (cursor.moveToNext()) {
                Object entity = newInstance();
                for (int i = 0; i < indexes.length; i++) {
                    if (indexes[i] >= 0) {
                        properties.get(i).read(cursor, indexes[i], entity);
                    }
                }
                list.add((T) entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private int executeUpdateDelete(SQLiteHelper helper, String sql, List<Property> columns, Object entity) {
        helper.log(sql);
        SQLiteStatement statement = helper.getWritableDatabase().compileStatement(sql);
        try {
            for (int i = 0; i < columns.size(); i++) {
                bindValue(statement, i + 1, columns.get(i).toSql(entity));
            }
            return statement.executeUpdateDelete();
        } finally {
            statement.close();
        }
    }

    private static void execute(SQLiteHelper helper, SQLiteDatabase db, String sql) {
        helper.log(sql);
        db.execSQL(sql);
    }

    /** Models are made through their no-argument constructor, else the shortest one given zeros and nulls. */
    private Object newInstance() {
        try {
            Constructor<?> chosen = constructor;
            if (chosen == null) {
                for (Constructor<?> candidate : claxx.getDeclaredConstructors()) {
                    if (chosen == null || candidate.getParameterTypes().length < chosen.getParameterTypes().length) {
                        chosen = candidate;
                    }
                }
                chosen.setAccessible(true);
                constructor = chosen;
            }
            Class<?>[] types = chosen.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                args[i] = defaultValue(types[i]);
            }
            return chosen.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + claxx.getName(), e);
        }
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive()) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return '\0';
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        return 0d;
    }

    private static boolean isUnset(Object value) {
        return value == null || (value instanceof Number && ((Number) value).longValue() == 0);
    }

    private static void bindValue(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Boolean) {
            statement.bindLong(index, (Boolean) value ? 1 : 0);
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static Kind kindOf(Class<?> type) {
        if (type == String.class) {
            return Kind.STRING;
        } else if (type == long.class || type == Long.class) {
            return Kind.LONG;
        } else if (type == int.class || type == Integer.class) {
            return Kind.INT;
        } else if (type == short.class || type == Short.class) {
            return Kind.SHORT;
        } else if (type == byte.class || type == Byte.class) {
            return Kind.BYTE;
        } else if (type == boolean.class || type == Boolean.class) {
            return Kind.BOOLEAN;
        } else if (type == double.class || type == Double.class) {
            return Kind.DOUBLE;
        } else if (type == float.class || type == Float.class) {
            return Kind.FLOAT;
        } else if (type == char.class || type == Character.class) {
            return Kind.CHAR;
        } else if (type == byte[].class) {
            return Kind.BLOB;
        } else if (type.isEnum()) {
            return Kind.ENUM;
        } else if (type == CharSequence.class) {
            return Kind.TEXT;
        } else if (type == Intent.class) {
            return Kind.INTENT;
        } else if (type == Bitmap.class) {
            return Kind.BITMAP;
        }
        return Kind.JSON;
    }

    /** One field and its column. */
    private static final class Property {
        final Field field;
        final String column;
        final Kind kind;

        Property(Field field, String column) {
            this.field = field;
            this.column = column;
            this.kind = kindOf(field.getType());
        }

        boolean isInteger() {
            return kind == Kind.LONG || kind == Kind.INT || kind == Kind.SHORT || kind == Kind.BYTE;
        }

        String sqlType() {
            switch (kind) {
                case LONG:
                case INT:
                case SHORT:
                case BYTE:
                case BOOLEAN:
                    return "INTEGER";
                case DOUBLE:
                case FLOAT:
                    return "REAL";
                case BLOB:
                case BITMAP:
                    return "BLOB";
                default:
                    return "TEXT";
            }
        }

        Object get(Object entity) {
            try {
                return field.get(entity);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        void set(Object entity, Object value) {
            try {
                field.set(entity, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The field's value as it is bound to SQL. */
        Object toSql(Object entity) {
            Object value = get(entity);
            if (value == null) {
                return null;
            }
            switch (kind) {
                case CHAR:
                    return value.toString();
                case ENUM:
                    return ((Enum<?>) value).name();
                case TEXT:
                    return value.toString();
                case INTENT:
                    return ((Intent) value).toUri(0);
                case BITMAP:
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ((Bitmap) value).compress(Bitmap.CompressFormat.PNG, 100, png);
                    return png.toByteArray();
                case JSON:
                    return GSON.toJson(value, field.getGenericType());
                default:
                    return value;
            }
        }

        void setId(Object entity, long id) {
            switch (kind) {
                case LONG:
                    set(entity, id);
                    break;
                case INT:
                    set(entity, (int) id);
                    break;
                case SHORT:
                    set(entity, (short) id);
                    break;
                case BYTE:
                    set(entity, (byte) id);
                    break;
                case STRING:
                    set(entity, String.valueOf(id));
                    break;
                default:
                    break;
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        void read(Cursor cursor, int index, Object entity) {
            if (cursor.isNull(index)) {
                if (!field.getType().isPrimitive()) {
                    set(entity, null);
                }
                return;
            }
            switch (kind) {
                case STRING:
                    set(entity, cursor.getString(index));
                    break;
                case LONG:
                    set(entity, cursor.getLong(index));
                    break;
                case INT:
                    set(entity, cursor.getInt(index));
                    break;
                case SHORT:
                    set(entity, cursor.getShort(index));
                    break;
                case BYTE:
                    set(entity, (byte) cursor.getInt(index));
                    break;
                case BOOLEAN:
                    set(entity, cursor.getInt(index) != 0);
                    break;
                case DOUBLE:
                    set(entity, cursor.getDouble(index));
                    break;
                case FLOAT:
                    set(entity, cursor.getFloat(index));
                    break;
                case CHAR:
                    String text = cursor.getString(index);
                    set(entity, text.isEmpty() ? '\0' : text.charAt(0));
                    break;
                case BLOB:
                    set(entity, cursor.getBlob(index));
                    break;
                case ENUM:
                    set(entity, Enum.valueOf((Class) field.getType(), cursor.getString(index)));
                    break;
                case TEXT:
                    set(entity, cursor.getString(index));
                    break;
                case INTENT:
                    try {
                        set(entity, Intent.parseUri(cursor.getString(index), 0));
                    } catch (java.net.URISyntaxException e) {
                        throw new IllegalStateException(e);
                    }
                    break;
                case BITMAP:
                    byte[] bytes = cursor.getBlob(index);
                    set(entity, BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    break;
                default:
                    set(entity, GSON.fromJson(cursor.getString(index), field.getGenericType()));
                    break;
            }
        }
    }
}
