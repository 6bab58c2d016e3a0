package download.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ss.android.socialbase.downloader.downloader.d_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final String dir = app.getFilesDir().getPath();

    private void file(String name, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[bytes]);
        }
    }

    private void row(SQLiteDatabase db, int id, String name, int status, long cur, long total) {
        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("url", "http://cdn.example/" + name);
        values.put("savePath", dir);
        values.put("name", name);
        values.put("status", status);
        values.put("curBytes", cur);
        values.put("totalBytes", total);
        db.insert("downloader", null, values);
    }

    @Test
    public void cleanTaskPrunesStaleRowsAndRemapsIds() throws Exception {
        SQLiteDatabase db = d_2.a(app);
        int doneId = d_2.r().a("http://cdn.example/done.mp4", dir);
        file("done.mp4", 10);
        row(db, doneId, "done.mp4", -3, 10, 10);
        row(db, 11, "gone.mp4", -3, 10, 10);            // done, but its file was deleted
        row(db, 12, "never.mp4", 1, 0, 0);              // pending, never started
        file("half.mp4.tmp", 4);
        row(db, 13, "half.mp4", 4, 4, 10);              // downloading when the app stopped
        file("failed.mp4.tmp", 2);
        row(db, 14, "failed.mp4", -1, 2, 10);           // failed: kept in the table only
        row(db, 15, "lost.mp4", -2, 5, 10);             // paused, partial file lost
        boolean[] completed = {false};

        DownloadManager manager = new DownloadManager(app);
        new DownloadCleanTask(manager, manager.downloadTasks, manager.taskCache, () -> completed[0] = true).run();

        assertTrue(completed[0]);
        assertTrue(manager.cleaned);
        Map<String, Integer> rows = new HashMap<>();
        try (Cursor c = DownloadManager.database.rawQuery("SELECT name, _id FROM downloader", null)) {
            while (c.moveToNext()) {
                rows.put(c.getString(0), c.getInt(1));
            }
        }
        int halfId = d_2.r().a("http://cdn.example/half.mp4", dir);
        int failedId = d_2.r().a("http://cdn.example/failed.mp4", dir);
        assertEquals(3, rows.size());
        assertEquals(doneId, (int) rows.get("done.mp4"));
        assertEquals(halfId, (int) rows.get("half.mp4"));
        assertEquals(failedId, (int) rows.get("failed.mp4"));
        assertEquals(2, manager.downloadTasks.size());
        assertNotNull(manager.downloadTasks.get(doneId));
        assertEquals(-5, manager.downloadTasks.get(halfId).Aa());
        assertNull(manager.downloadTasks.get(failedId));
    }
}
