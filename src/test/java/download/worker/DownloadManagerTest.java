/*
 * Starts the app over a downloader table seeded as if a previous run had left it, and checks what
 * DownloadManager does on start. LastRunApp writes the rows and files before
 * PPQApplication.onCreate runs. The test then waits for manager.cleaned and reads both the table
 * and downloadTasks. Rows whose file is gone, that never started or whose partial file was lost
 * must be removed. The remaining rows must be kept under ids from d_2.r().a(url, dir), with done
 * and half in downloadTasks.
 */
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
import com.velreren.papaqi.PPQApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import standin.server.MainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = DownloadManagerTest.LastRunApp.class)
public class DownloadManagerTest {

    /**
     * The app as it starts again after a run that left these downloads behind (a new process: no
     * downloader records loaded yet).
     */
    public static class LastRunApp extends PPQApplication {
        @Override
        public void onCreate() {
            // Statics outlive one application in the test JVM, so the singleton and its database
            // are cleared and start-up begins from nothing.
            ReflectionHelpers.setStaticField(DownloadManager.class, "instance", null);
            DownloadManager.database = null;
            String dir = getFilesDir().getPath();
            // Rows go straight into the database that d_2.a returns, before super.onCreate, so
            // they are present when the app starts.
            SQLiteDatabase db = d_2.a(this);
            // Ten bytes, matching the row's 10 of 10.
            file(dir, "done.mp4", 10);
            // Only this row uses the id that d_2.r().a gives for its url and dir; the others have
            // plain ids 11 to 15.
            row(db, dir, d_2.r().a("http://cdn.example/done.mp4", dir), "done.mp4", -3, 10, 10);
            row(db, dir, 11, "gone.mp4", -3, 10, 10);            // done, but its file was deleted
            row(db, dir, 12, "never.mp4", 1, 0, 0);              // pending, never started
            // Four bytes, matching the row's curBytes of 4.
            file(dir, "half.mp4.tmp", 4);
            row(db, dir, 13, "half.mp4", 4, 4, 10);              // downloading when the app stopped
            file(dir, "failed.mp4.tmp", 2);
            row(db, dir, 14, "failed.mp4", -1, 2, 10);           // failed: kept in the table only
            row(db, dir, 15, "lost.mp4", -2, 5, 10);             // paused, partial file lost
            // Closed before the app opens the same database.
            db.close();
            super.onCreate();
        }
    }

    private static void file(String dir, String name, int bytes) {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[bytes]);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void row(SQLiteDatabase db, String dir, int id, String name, int status, long cur, long total) {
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
    public void startCleansTheRecordsOnceAndRemapsIds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        String dir = app.getFilesDir().getPath();
        DownloadManager manager = DownloadManager.getInstance(app);
        // cleaned is set during start-up, and the looper is run until then.
        MainLooper.idleUntil(() -> manager.cleaned);

        assertTrue(manager.cleaned);
        Map<String, Integer> rows = new HashMap<>();
        // Keyed by name, which is unique among the seeded rows.
        try (Cursor c = DownloadManager.database.rawQuery("SELECT name, _id FROM downloader", null)) {
            while (c.moveToNext()) {
                rows.put(c.getString(0), c.getInt(1));
            }
        }
        int doneId = d_2.r().a("http://cdn.example/done.mp4", dir);
        int halfId = d_2.r().a("http://cdn.example/half.mp4", dir);
        int failedId = d_2.r().a("http://cdn.example/failed.mp4", dir);
        // Of the six seeded rows, gone, never and lost are deleted, which leaves done, half and
        // failed.
        assertEquals(3, rows.size());
        assertEquals(doneId, (int) rows.get("done.mp4"));
        // half was row 13; it must now have the id that d_2.r().a returns for its url and dir.
        assertEquals(halfId, (int) rows.get("half.mp4"));
        assertEquals(failedId, (int) rows.get("failed.mp4"));
        assertEquals(2, manager.downloadTasks.size());
        assertNotNull(manager.downloadTasks.get(doneId));
        assertEquals(-5, manager.downloadTasks.get(halfId).Aa());
        // failed stays in the table but gets no task.
        assertNull(manager.downloadTasks.get(failedId));
    }
}
