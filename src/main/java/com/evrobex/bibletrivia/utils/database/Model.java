/*
 * Maps rows of one SQLite table to instances of a target class through reflection, using the
 * static Database handles. init names the table and class and creates a blank instance, which
 * get(String) and set(String, Object) read and write by field name. save() then inserts that
 * instance's fields and discards it. all and get(int) build new instances from query results,
 * filling only String and Integer fields from columns of the same name. query hands this model to
 * a Query builder, and execSQL runs raw SQL for callers.
 */
package com.evrobex.bibletrivia.utils.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;

public abstract class Model
{
    /*--------------------------------------------------------------------------------*/
    public Class<?> mClass = null;
    /**
     * The table name is concatenated into every generated statement, so init must set it before
     * any query.
     */
    public String mTable = "";
    /**
     * This column is left out of inserts and matched by get(int); it defaults to "id".
     */
    public String mPrimaryKey = "id";
    /**
     * Working instance for get(String), set and save(); it is null before init, after a failed
     * construction and after save().
     */
    private Object mObject = null;
    /*--------------------------------------------------------------------------------*/
    /*--------------------------------------------------------------------------------*/
    public void init(final String tableName, final Class<?> targetClass) {
        this.mTable = tableName;
        this.mClass = targetClass;
        try {
            // Requires an accessible no-argument constructor. On failure the exception is printed
            // and mObject stays null, so get(String) returns null and set and save() skip their
            // work.
            mObject = this.mClass.newInstance();
        }
        catch (InstantiationException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }
    }
    
    public ArrayList<Object> all() {
        // Returns null when the database is closed, when rawQuery gives no cursor, when the table
        // has no rows, or when an instance cannot be built. An empty table therefore yields null
        // rather than an empty list.
        if (Database.isOpen()) {
            final ArrayList<Object> results = new ArrayList<Object>();
            final String allQuery = "SELECT * FROM " + this.mTable;
            final Cursor cursor = Database.getReadable().rawQuery(allQuery, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // Each declared field's name doubles as the column name it is read from.
                        final Field[] fields = this.mClass.getDeclaredFields();
                        do {
                            final Object c = this.mClass.newInstance();
                            for (final Field field : fields) {
                                // Only fields typed String or Integer are filled; other types,
                                // including primitive int, keep their constructor values.
                                // setAccessible is never called, so these fields must be
                                // accessible from this class, or set throws
                                // IllegalAccessException, which ends the scan and returns null.
                                if (field.getType().getSimpleName().equals("String")) {
                                    final String fieldValue = cursor.getString(cursor.getColumnIndex(field.getName()));
                                    field.set(c, fieldValue);
                                }
                                else if (field.getType().getSimpleName().equals("Integer")) {
                                    final Integer fieldValue = cursor.getInt(cursor.getColumnIndex(field.getName()));
                                    field.set(c, fieldValue);
                                }
                            }
                            results.add(c);
                        } while (cursor.moveToNext());
                        return results;
                    }
                }
                catch (InstantiationException e2) {
                    e2.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                finally {
                    // Closing in finally releases the cursor on every path, including the early
                    // return of results.
                    cursor.close();
                }
            }
        }
        return null;
    }
    
    public Object get(final String name) {
        try {
            if (this.mObject != null) {
                // Only fields declared by the class itself are found, not inherited ones; a
                // missing name prints NoSuchFieldException and returns null.
                final Field f = this.mObject.getClass().getDeclaredField(name);
                final Type t = f.getGenericType();
                // For primitives the generic type prints as the bare keyword, for example "int",
                // so those fields take the typed getter and come back boxed. Object fields such as
                // String print as "class java.lang.String" and fall through to f.get.
                final String type_name = t.toString();
                if (type_name.equals("boolean")) return f.getBoolean(this.mObject);
                if (type_name.equals("byte")) return f.getByte(this.mObject);
                if (type_name.equals("char")) return f.getChar(this.mObject);
                if (type_name.equals("double")) return f.getDouble(this.mObject);
                if (type_name.equals("float")) return f.getFloat(this.mObject);
                if (type_name.equals("int")) return f.getInt(this.mObject);
                if (type_name.equals("long")) return f.getLong(this.mObject);
                if (type_name.equals("short")) return f.getShort(this.mObject);
                return f.get(this.mObject);
            }
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        }
        return null;
    }
    
    public void set(final String name, final Object value) {
        try {
            if (this.mObject != null) {
                final Field f = this.mObject.getClass().getDeclaredField(name);
                // No conversion happens here: value must fit the field's type, or Field.set throws
                // IllegalArgumentException, which this method does not catch.
                f.set(this.mObject, value);
            }
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        }
    }
    
    public Query query() {
        return new Query(this);
    }
    
    public Object get(final int id) {
        if (Database.isOpen()) {
            // The id is appended as a number, giving for example SELECT * FROM t WHERE id = 7;
            // only the first matching row is mapped.
            final String allQuery = "SELECT * FROM " + this.mTable + " WHERE " + this.mPrimaryKey + " = " + String.valueOf(id);
            final Cursor cursor = Database.getReadable().rawQuery(allQuery, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        final Field[] fields = this.mClass.getDeclaredFields();
                        final Object o = this.mClass.newInstance();
                        for (final Field field : fields) {
                            if (field.getType().getSimpleName().equals("String")) {
                                final String fieldValue = cursor.getString(cursor.getColumnIndex(field.getName()));
                                field.set(o, fieldValue);
                            }
                            else if (field.getType().getSimpleName().equals("Integer")) {
                                final Integer fieldValue = cursor.getInt(cursor.getColumnIndex(field.getName()));
                                field.set(o, fieldValue);
                            }
                        }
                        // Uses the same String/Integer mapping as all, and returns null when no
                        // row matches or the database is closed.
                        return o;
                    }
                }
                catch (InstantiationException e2) {
                    e2.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
    
    public int save(final Object data) {
        if (Database.isOpen()) {
            try {
                final Field[] fields = this.mClass.getDeclaredFields();
                for (final Field field : fields) {
                    final Object value = field.get(data);
                    System.out.printf("%s", String.valueOf(value));
                }
            }
            catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    public boolean update(final int id, final Object data) {
        if (Database.isOpen()) {}
        return false;
    }
    
    public void update() {
        if (Database.isOpen() && this.mObject != null) {}
    }
    
    public int save() {
        if (Database.isOpen()) {
            if (this.mObject != null) {
                // Example: for declared fields id, name and score with primary key "id", this
                // becomes INSERT INTO t (name,score) VALUES(?,?);.
                final String insertSQLFormat = "INSERT INTO " + this.mTable + " (%s) VALUES(%s);";
                final Field[] fields = this.mObject.getClass().getDeclaredFields();
                String insertFieldNames = "";
                String insertFields = "";
                for (final Field field : fields) {
                    // The primary key column is omitted from the insert, and the same test in the
                    // binding loop keeps placeholders and values aligned.
                    if (!field.getName().equals(this.mPrimaryKey)) {
                        insertFields = insertFields + (insertFields.equals("") ? "?" : ",?");
                        insertFieldNames = insertFieldNames + (insertFieldNames.equals("") ? field.getName() : ("," + field.getName()));
                    }
                }
                final String insertSQL = String.format(insertSQLFormat, insertFieldNames, insertFields);
                final SQLiteStatement insertStmt = Database.getWriteable().compileStatement(insertSQL);
                try {
                    // SQLite parameters are numbered from 1. The index advances only for bound
                    // fields, which matches the placeholder order because both loops walk the same
                    // fields array.
                    int fieldIndex = 1;
                    for (final Field field : fields) {
                        // Branches compare boxed simple names such as "Integer". A primitive field
                        // such as "int" reaches the final branch and is bound as its text. A null
                        // value other than an Integer is bound as SQL NULL.
                        final String type_name = field.getType().getSimpleName();
                        final String field_name = field.getName();
                        Log.d("SQLContraint", type_name);
                        if (!field_name.equals(this.mPrimaryKey)) {
                            if (!type_name.equals("Integer") && field.get(this.mObject) == null) {
                                insertStmt.bindNull(fieldIndex);
                            }
                            else if (type_name.equals("Boolean")) {
                                insertStmt.bindLong(fieldIndex, ((Boolean) field.get(this.mObject)) ? 1 : 0);
                            }
                            else if (type_name.equals("Byte")) {
                                insertStmt.bindLong(fieldIndex, ((Number) field.get(this.mObject)).longValue());
                            }
                            else if (type_name.equals("Char")) {
                                insertStmt.bindString(fieldIndex, String.valueOf(field.get(this.mObject)));
                            }
                            else if (type_name.equals("Double")) {
                                insertStmt.bindDouble(fieldIndex, ((Number) field.get(this.mObject)).doubleValue());
                            }
                            else if (type_name.equals("Float")) {
                                insertStmt.bindDouble(fieldIndex, ((Number) field.get(this.mObject)).doubleValue());
                            }
                            else if (type_name.equals("Integer")) {
                                // A null Integer is stored as 0 rather than NULL.
                                insertStmt.bindLong(fieldIndex, (field.get(this.mObject) != null) ? Integer.valueOf(String.valueOf(field.get(this.mObject))) : 0);
                            }
                            else if (type_name.equals("Long")) {
                                insertStmt.bindLong(fieldIndex, ((Number) field.get(this.mObject)).longValue());
                            }
                            else if (type_name.equals("Short")) {
                                insertStmt.bindLong(fieldIndex, ((Number) field.get(this.mObject)).longValue());
                            }
                            else {
                                insertStmt.bindString(fieldIndex, String.valueOf(field.get(this.mObject)));
                            }
                            ++fieldIndex;
                        }
                    }
                    // A constraint violation is logged and not rethrown, and the method returns 0
                    // whether or not the row was inserted.
                    insertStmt.execute();
                }
                catch (SQLiteConstraintException e) {
                    Log.d("SQLContraint", e.getMessage());
                }
                catch (IllegalAccessException e2) {
                    e2.printStackTrace();
                }
                finally {
                    // Closing in finally frees the compiled statement on every path.
                    insertStmt.close();
                }
            }
            // Runs even when the insert failed or mObject was already null, so init must be called
            // again before the next set or save().
            this.mObject = null;
        }
        return 0;
    }
    
    public boolean delete(final int id) {
        if (Database.isOpen()) {}
        return false;
    }
    
    public Cursor execSQL(final String sql) {
        // Runs on the readable handle and returns the cursor still open, so the caller must close
        // it; returns null when the database is closed.
        return Database.isOpen() ? Database.getReadable().rawQuery(sql, null) : null;
    }
}
