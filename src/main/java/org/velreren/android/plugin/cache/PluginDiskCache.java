/*
 * Provides a process-wide string cache on disk, backed by an LruDiskCache in an app-private
 * directory, with a second private directory tried when opening the first fails. put and get open
 * the cache lazily on first use. Each key is hashed to a lowercase MD5 name, and each value is
 * stored as UTF-8 text in entry index 0. Failures are printed and reported as false from put or
 * null from get, never thrown.
 */
package org.velreren.android.plugin.cache;

import android.content.Context;

import com.iqiyi.video.download.filedownload.utils.MD5Utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.velreren.basecore.cache.LruDiskCache;
import org.velreren.context.AppContext;

/**
 * 插件内使用缓存，开启这个对象的使用并设定缓存的目录key、空间大小
 */
public class PluginDiskCache {

    /**
     * Stays null until an open succeeds; if both directories fail, put and get retry openCaches on
     * every call and then fail inside their catch blocks.
     */
    protected LruDiskCache cache;

    private File mainDir;

    private File backupDir;

    /**
     * Holder idiom: class initialization creates the single instance lazily, on the first
     * getInstance call.
     */
    private static class SingletonHolder {
        static PluginDiskCache instance = new PluginDiskCache();
    }

    public static PluginDiskCache getInstance() {
        return SingletonHolder.instance;
    }

    private PluginDiskCache() {};

    /**
     * 开启缓存
     */
    public void openCaches() {
        initDirs();
        openDiskCache();
    }

    /**
     * The last argument is 50 * 1024 * 1024 = 52,428,800 bytes; the backup directory is used only
     * when opening the main one throws.
     */
    private void openDiskCache() {
        try {
            cache = LruDiskCache.open(mainDir, 1, 50 * 1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                cache = LruDiskCache.open(backupDir, 1, 50 * 1024 * 1024);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * If the first getDir throws, mainDir stays null and the backup directory is fetched again, so
     * openDiskCache's fallback has a directory to try.
     */
    private void initDirs() {
        try {
            mainDir = AppContext.appContext.getDir("plugin_cache_main", Context.MODE_PRIVATE);
            backupDir = AppContext.appContext.getDir("plugin_cache_bak", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
            if (backupDir == null) {
                try {
                    backupDir = AppContext.appContext.getDir("plugin_cache_bak", Context.MODE_PRIVATE);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true once flush succeeds, even when edit returned null and nothing was written; any
     * exception aborts an open edit and returns false.
     */
    public boolean put(String key, String string) {
        if (null == cache) {
            openCaches();
        }
        boolean isSuccess = false;
        LruDiskCache.Editor e = null;
        try {
            String md5key = toKey(key);
            e = cache.edit(md5key);
            if (e != null) {
                // Entry index 0 must match the index read in get.
                OutputStream os = e.newOutputStream(0);
                writeString(os, string);
                e.commit();
            }
            cache.flush();
            isSuccess = true;
        } catch (Exception e2) {
            // 写入失败时放弃本次编辑
            if (e != null) {
                try {
                    e.abort();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        return isSuccess;
    }

    /**
     * Returns null both for a missing key and for any read or decode failure.
     */
    public String get(String key) {
        if (null == cache) {
            openCaches();
        }

        String returnStr = null;
        LruDiskCache.Snapshot asCache = null;

        try {
            String md5key = toKey(key);
            asCache = cache.get(md5key);
            if (asCache != null) {
                String ret = null;
                InputStream is = asCache.getInputStream(0);
                ret = readString(is);

                returnStr = ret;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return returnStr;
    }

    /**
     * Hashing gives every key, however long or full of odd characters, a fixed-length name usable
     * as a cache entry.
     */
    private String toKey(String key) {
        String safeKey = MD5Utils.md5(key);
        String ekey = safeKey.toLowerCase();
        return ekey;
    }

    /**
     * Closing the writer also closes the editor's stream before put commits; IO errors are only
     * printed, so put still goes on to commit.
     */
    private void writeString(OutputStream os, String string) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            out.write(string);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads in 2048-char chunks until read returns -1, so 5000 chars may arrive as 2048, 2048 and
     * 904; returns null if reading fails.
     */
    private String readString(InputStream is) {
        int BUFFER_SIZE = 2048;
        String returnStr = null;
        StringWriter str = new StringWriter();
        InputStreamReader in = null;
        try {
            int rsz = 0;
            char[] buffer = new char[BUFFER_SIZE];
            in = new InputStreamReader(is, "UTF-8");
            while (true) {
                rsz = in.read(buffer);
                if (-1 == rsz) {
                    break;
                }
                str.write(buffer, 0, rsz);
            }
            returnStr = str.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return returnStr;
    }
}
