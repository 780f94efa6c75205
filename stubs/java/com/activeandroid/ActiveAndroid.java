// Stand-in for ActiveAndroid (com.activeandroid), not served on Maven Central: only the members this app calls.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Opens the app database and creates each model's table the first time the model is used.
 * Every model table has a hidden "Id" INTEGER PRIMARY KEY column.
 */
public final class ActiveAndroid {

    private static final String DB_NAME = "qpeg.db";

    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    public static synchronized void initialize(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on first use of each model.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        if (database != null) {
            database.close();
        }
        database = helper.getWritableDatabase();
        createdTables.clear();
    }

    /** The open database; initialize must have run. */
    public static synchronized SQLiteDatabase getDatabase() {
        return database;
    }

    /** The table name of a model class, creating the table and its indexes if not done yet. */
    public static synchronized String tableOf(Class<? extends Model> type) {
        String table = type.getAnnotation(Table.class).name();
        if (createdTables.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columnsOf(type)) {
                String sqlType = field.getType() == String.class ? "TEXT" : "INTEGER";
                sql.append(", ").append(field.getAnnotation(Column.class).name()).append(' ').append(sqlType);
            }
            getDatabase().execSQL(sql.append(')').toString());
            for (Field field : columnsOf(type)) {
                Column column = field.getAnnotation(Column.class);
                if (column.index()) {
                    getDatabase().execSQL("CREATE INDEX IF NOT EXISTS index_" + table + "_" + column.name()
                            + " ON " + table + " (" + column.name() + ")");
                }
            }
        }
        return table;
    }

    /** The @Column fields of a model class and its superclasses, made accessible. */
    public static List<Field> columnsOf(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
