package com.pelvavex.umatechnolog.whatscan.whatsweb.Uma_Utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Records of saved statuses: the status file's name and the saved copy's name. A status is
 * downloaded while a record names it; a saved file's record is found under either name, since an
 * auto-saved copy keeps the status file's name.
 */
public class SavedStatusDb extends SQLiteOpenHelper {
    private static final String TABLE = "saved_status";

    public SavedStatusDb(Context context) {
        super(context, "saved_status.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (status_name TEXT, saved_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertRecord(String statusName, String savedName) {
        ContentValues values = new ContentValues();
        values.put("status_name", statusName);
        values.put("saved_name", savedName);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public boolean isDownloaded(String statusName) {
        return count("status_name = ?", statusName) > 0;
    }

    public boolean hasRecord(String savedName) {
        return count("saved_name = ? OR status_name = ?", savedName, savedName) > 0;
    }

    public void deleteRecord(String savedName) {
        getWritableDatabase().delete(TABLE, "saved_name = ? OR status_name = ?", new String[]{savedName, savedName});
    }

    private int count(String where, String... args) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, where, args, null, null, null)) {
            return cursor.getCount();
        }
    }
}
