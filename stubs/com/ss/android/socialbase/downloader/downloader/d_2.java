package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for the ByteDance downloader's component manager: r() gives its id generator, a(Context)
 * its database "downloader.db", whose table downloader has one row per download (see f.c_2).
 */
public final class d_2 {

    private static final s ID_GENERATOR = new s();

    private d_2() {
    }

    public static s r() {
        return ID_GENERATOR;
    }

    public static SQLiteDatabase a(Context context) {
        return new SQLiteOpenHelper(context.getApplicationContext(), "downloader.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE downloader (_id INTEGER PRIMARY KEY, url TEXT, savePath TEXT, name TEXT,"
                        + " status INTEGER, curBytes INTEGER, totalBytes INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }
}
