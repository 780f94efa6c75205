// Stand-in for ActiveAndroid (com.activeandroid), not served on Maven Central: only the members this app calls.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

/**
 * new Delete().from(Type.class).where("col=?", value).execute(): deletes the matching rows.
 */
public class Delete {

    private Class<? extends Model> type;
    private String where;
    private Object[] args;

    public Delete from(Class<? extends Model> type) {
        this.type = type;
        return this;
    }

    public Delete where(String where, Object... args) {
        this.where = where;
        this.args = args;
        return this;
    }

    public void execute() {
        String sql = "DELETE FROM " + ActiveAndroid.tableOf(type) + " WHERE " + where;
        ActiveAndroid.getDatabase().execSQL(sql, args);
    }
}
