/*
 * Lazy singleton bound to the application context that owns the downloader database handle and two
 * id-keyed caches. init posts a DownloadCleanTask with the caches and the callback to
 * BackgroundExecutor, so cleaning runs off the calling thread and fills the caches later.
 * loadTasks and clearInvalid share the static database field, and clearInvalid does nothing until
 * loadTasks has set it.
 */
package download.worker;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.d_2;
import com.ss.android.socialbase.downloader.f.c_2;

import org.velreren.basecore.job.BackgroundExecutor;

import java.util.List;

/**
 * The app's side of the downloader's records: init, at the app's start, has DownloadCleanTask clean
 * them in the background (drop the records that can't be used, give the others the downloader's
 * ids), after which downloadTasks holds the downloads worth keeping, by id.
 */
public class DownloadManager {

    /**
     * Static and shared by every caller; null until loadTasks succeeds, and again after it fails.
     */
    static SQLiteDatabase database;

    private static DownloadManager instance;

    private final Context context;
    final SparseArray<c_2> downloadTasks = new SparseArray<>();
    final SparseArray<c_2> taskCache = new SparseArray<>();
    /**
     * Volatile so a write from the background task is visible to other threads.
     */
    volatile boolean cleaned;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void init(DownloadCleanCallback callback) {
        BackgroundExecutor.post(new DownloadCleanTask(this, downloadTasks, taskCache, callback));
    }

    /**
     * Opens the downloader's database; it stays null when it can't be opened.
     */
    void loadTasks() {
        // Reopens only when there is no handle or it was closed, so repeated calls reuse one
        // connection.
        if (database == null || !database.isOpen()) {
            try {
                database = d_2.a(context);
            } catch (RuntimeException e) {
                database = null;
            }
        }
    }

    /**
     * Deletes the records of clearIds and moves the records of remapped (old id to its record, now
     * under its new id) to their new ids, in the table and in the caches.
     */
    static void clearInvalid(DownloadManager manager, List clearIds, SparseArray remapped, SparseArray downloadTasks,
                             SparseArray taskCache) {
        if (database == null) {
            return;
        }
        for (Object id : clearIds) {
            database.delete("downloader", "_id = ?", new String[]{String.valueOf(id)});
            // Ids arrive as raw objects and are cast to Integer, so the list must hold Integer
            // values.
            taskCache.remove((Integer) id);
        }
        for (int i = 0; i < remapped.size(); i++) {
            int oldId = remapped.keyAt(i);
            c_2 info = (c_2) remapped.valueAt(i);
            ContentValues values = new ContentValues();
            values.put("_id", info.qa());
            // The row is matched by its old id and rewritten to info.qa(); the cache entry moves
            // from the old key to that value.
            database.update("downloader", values, "_id = ?", new String[]{String.valueOf(oldId)});
            taskCache.remove(oldId);
            taskCache.put(info.qa(), info);
        }
    }
}
