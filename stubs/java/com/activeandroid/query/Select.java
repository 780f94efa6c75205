// Stand-in for ActiveAndroid (com.activeandroid), not served on Maven Central: only the members this app calls.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

/**
 * new Select().from(Type.class)[.where("col=?", value)].executeSingle(): the first matching row, or null.
 */
public class Select {

    private Class<? extends Model> type;
    private String where;
    private Object[] args = new Object[0];

    public Select from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Select where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        // Here tableOf also creates the table on first use, whereas ActiveAndroid creates its
        // model tables when the database is first created.
        String sql = "SELECT * FROM " + ActiveAndroid.tableOf(type)
                + (where == null ? "" : " WHERE " + where) + " LIMIT 1";
        String[] bindArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            bindArgs[i] = args[i].toString();
        }
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, bindArgs);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = (T) type.getDeclaredConstructor().newInstance();
            model.loadFromCursor(cursor);
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
    }
}
