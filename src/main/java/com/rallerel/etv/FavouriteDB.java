package com.rallerel.etv;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Vector;

/**
 * The names of the user's favourite channels, in table "favourites".
 */
public class FavouriteDB extends SQLiteOpenHelper {

    public FavouriteDB(Context context) {
        super(context, "favourites.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favourites (name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The favourite channel names, in the order they were added.
     */
    public Vector<String> allChannels() {
        return CatDatabase.readNames(this, "favourites");
    }
}
