package com.rallerel.etv;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * The categories the user keeps: "cattable" holds the names of the hidden live categories.
 */
public class CatDatabase extends SQLiteOpenHelper {

    public CatDatabase(Context context) {
        super(context, "categories.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE cattable (name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The names stored in the table, in the order they were added.
     */
    public Vector<String> getCategoryData(String table) {
        return readNames(this, table);
    }

    /**
     * The "name" column of a table of the helper's database, in the order the rows were added; the
     * database is closed again.
     */
    static Vector<String> readNames(SQLiteOpenHelper helper, String table) {
        Vector<String> names = new Vector<>();
        Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"name"}, null, null, null, null, "rowid");
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        helper.close();
        return names;
    }
}
