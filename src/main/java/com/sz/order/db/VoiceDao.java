/*
 * A SQLiteOpenHelper over voice.db with one table that maps url to path; insert adds or overwrites
 * the row for a url, and query reads the path back.
 */
package com.sz.order.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local paths of downloaded chat voice files, by their URL.
 */
public class VoiceDao extends SQLiteOpenHelper {

    public VoiceDao(Context context) {
        super(context, "voice.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making url the PRIMARY KEY keeps one row per URL, which the CONFLICT_REPLACE insert
        // below relies on.
        db.execSQL("CREATE TABLE voice (url TEXT PRIMARY KEY, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String url, String path) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("path", path);
        // CONFLICT_REPLACE makes a second insert for the same url replace the old path instead of
        // failing.
        getWritableDatabase().insertWithOnConflict("voice", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Returns the stored path, or null when no row matches; the finally block closes the cursor
     * even if reading throws.
     */
    public String query(String url) {
        Cursor cursor = getReadableDatabase().query("voice", new String[]{"path"}, "url = ?", new String[]{url}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
