package com.ss.android.socialbase.downloader.f;

import android.database.Cursor;

import java.io.File;

/**
 * Stand-in for the ByteDance downloader's download record, read from a row of its table
 * downloader. Status: 1 pending, 2 connecting, 4 downloading, -1 failed, -2 paused, -3 done,
 * -4 cancelled, -5 stopped by a restart. A download in progress keeps its bytes in
 * savePath/name + ".tmp".
 */
public class c_2 {

    private int id;
    private final String url;
    private final String savePath;
    private final String name;
    private int status;
    private final long curBytes;
    private final long totalBytes;

    public c_2(Cursor c) {
        id = c.getInt(c.getColumnIndexOrThrow("_id"));
        url = c.getString(c.getColumnIndexOrThrow("url"));
        savePath = c.getString(c.getColumnIndexOrThrow("savePath"));
        name = c.getString(c.getColumnIndexOrThrow("name"));
        status = c.getInt(c.getColumnIndexOrThrow("status"));
        curBytes = c.getLong(c.getColumnIndexOrThrow("curBytes"));
        totalBytes = c.getLong(c.getColumnIndexOrThrow("totalBytes"));
    }

    /** id */
    public int qa() {
        return id;
    }

    /** set id */
    public void f(int id) {
        this.id = id;
    }

    /** url */
    public String ta() {
        return url;
    }

    /** save folder */
    public String ua() {
        return savePath;
    }

    /** file name */
    public String ra() {
        return name;
    }

    /** status */
    public int Aa() {
        return status;
    }

    /** set status */
    public void a(int status) {
        this.status = status;
    }

    /** total size in bytes */
    public long q() {
        return totalBytes;
    }

    /** whether it was running (pending, connecting or downloading) */
    public boolean I() {
        return status > 0;
    }

    /** whether its partial file is there to resume from */
    public boolean C() {
        File temp = new File(savePath, name + ".tmp");
        return temp.isFile() && temp.length() == curBytes;
    }

    /** whether it is worth keeping: done, paused or stopped, not failed or cancelled */
    public boolean D() {
        return status == -3 || status == -2 || status == -5;
    }
}
