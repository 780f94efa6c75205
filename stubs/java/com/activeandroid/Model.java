// Stand-in for ActiveAndroid (com.activeandroid), not served on Maven Central: only the members this app calls.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

/**
 * A row of the table named by the subclass's @Table; its @Column fields are the columns.
 * save() inserts the first time and updates the same row (by its hidden Id) after that.
 */
public abstract class Model {

    private Long id;

    public void save() {
        String table = ActiveAndroid.tableOf(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : ActiveAndroid.columnsOf(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                if (field.getType() == String.class) {
                    values.put(name, (String) field.get(this));
                } else {
                    values.put(name, field.getInt(this));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id == null) {
            id = ActiveAndroid.getDatabase().insertOrThrow(table, null, values);
        } else {
            ActiveAndroid.getDatabase().update(table, values, "Id=?", new String[]{String.valueOf(id)});
        }
    }

    /** Fills this model from the current row of a cursor over its table. */
    public void loadFromCursor(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        try {
            for (Field field : ActiveAndroid.columnsOf(getClass())) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                if (field.getType() == String.class) {
                    field.set(this, cursor.isNull(index) ? null : cursor.getString(index));
                } else {
                    field.setInt(this, cursor.getInt(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
