/*
 * Opens the app's SQLite database through MyDatabase at construction and hands the handle to
 * subclasses through getDbConnection(); closeDbConnection closes it when set.
 */
package com.ixlerel.swaengdictionary.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DbObject {

    private static MyDatabase dbHelper;
    private SQLiteDatabase db;
    public DbObject(Context context) {
        dbHelper = new MyDatabase(context);
        db = dbHelper.getWritableDatabase();
        db = dbHelper.getReadableDatabase();
    }
    public SQLiteDatabase getDbConnection() {
        return db;
    }
    public void closeDbConnection() {
        if (db != null) {
            db.close();
        }
    }

}
