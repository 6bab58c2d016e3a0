/*
 * Wraps StatFs readings in StorageItem objects for internal data, primary shared storage and a
 * second external files folder. Each getter measures afresh at call time. Unreadable or unmounted
 * storage gives a null item, which the long getters turn into 0.
 */
package org.velreren.basecore.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.velreren.context.AppContext;

/** The app's working folders, and size and free space of the device's storage, in bytes. */
public class StorageUtils {

    /** A folder of the app's own files for one part ("web", ...), made when missing. */
    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            // The File is returned whether or not mkdirs succeeded.
            dir.mkdirs();
        }
        return dir;
    }

    public static long getTotalInternalSize() {
        StorageItem item = getInfo(Environment.getDataDirectory());
        return item == null ? 0 : item.getTotalSize();
    }

    public static long getAvailableInternalSize() {
        StorageItem item = getInfo(Environment.getDataDirectory());
        return item == null ? 0 : item.getAvailableSize();
    }

    public static long getTotalSdcardSize() {
        StorageItem item = getSdcardInfo();
        return item == null ? 0 : item.getTotalSize();
    }

    /** The primary shared storage, null when it isn't mounted. */
    public static StorageItem getSdcardInfo() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return getInfo(Environment.getExternalStorageDirectory());
    }

    /** A removable card, null when the device has none mounted. */
    public static StorageItem getExternalSdcardInfo() {
        // Reads the context from a static field; while it is null the method returns null instead
        // of throwing.
        Context context = AppContext.appContext;
        File[] dirs = context == null ? null : context.getExternalFilesDirs(null);
        // Entry 0 of getExternalFilesDirs is primary storage and entry 1, when present, the first
        // secondary volume. An entry can be null while its volume is unavailable, and it must be
        // mounted before StatFs is asked.
        if (dirs == null || dirs.length < 2 || dirs[1] == null
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[1]))) {
            return null;
        }
        return getInfo(dirs[1]);
    }

    private static StorageItem getInfo(File dir) {
        try {
            StatFs stat = new StatFs(dir.getPath());
            return new StorageItem(dir.getPath(), stat.getTotalBytes(), stat.getAvailableBytes());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
