/*
 * Collects timestamped log lines in memory, appends them from one background thread to rotating
 * files under the app's external Quill directory, and uploads those files to a server. write
 * queues a line and calls flushPending. The drain task empties the queue into fileQueue and then
 * calls checkUpload. checkUpload schedules batchUpload on a new day since the last successful
 * upload, or when ten or more files exist. initStorage, each drain and each upload loop are all
 * tasks on the one executor, so they run one at a time in submission order.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.util.Pair;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Quill 主体
 * 1. 队列
 * 2. 日志写入
 * 3. 日志上传
 * */
final class QuillLogManager {

    /**
     * Shared instance; all state below is static, so any instance uses the same queue, executor
     * and files.
     */
    static final QuillLogManager instance = new QuillLogManager();

    /**
     * SimpleDateFormat is not thread-safe, so write formats under a lock on this object.
     */
    private static final SimpleDateFormat timeFormat
            = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    /**
     * The single thread serializes storage setup, appends and uploads; an upload's pauses delay
     * any appends queued behind it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final ConcurrentLinkedQueue<String> pendingLines = new ConcurrentLinkedQueue<>();

    /**
     * Null until the initStorage task runs with external storage available.
     */
    private static LogFileQueue fileQueue;
    /**
     * True while a drain task is polling lines, so flushPending skips queueing another drain;
     * lines added meanwhile are picked up by the running loop.
     */
    private static volatile boolean flushing;

    QuillLogManager() {
    }

    /**
     * Returns null when storage is not set up, because the NullPointerException on fileQueue is
     * caught, or when listing fails.
     */
    List<File> getLogFiles() {
        List<File> files = null;
        try {
            files = fileQueue.getFiles();
        } catch (Exception e) {
            // no op
        }
        return files;
    }

    final void initStorage(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final File externalFilesDir = context.getExternalFilesDir("Quill");
                // Does nothing when external storage is unavailable, and the fileQueue check makes
                // later calls keep the first queue.
                if (externalFilesDir != null && fileQueue == null) {
                    if (!externalFilesDir.exists()) {
                        externalFilesDir.mkdirs();
                    }
                    final String storeDir = externalFilesDir.getAbsolutePath();
                    fileQueue = new LogFileQueue(storeDir, 9216L, new FilenameFilter() {
                        @Override
                        public final boolean accept(File dir, String filename) {
                            // Only names starting with Q count as log files, matching the names
                            // the factory below produces.
                            return filename.startsWith("Q");
                        }
                    }, new LogFileQueue.FileFactory<Integer, File>() {
                        @Override
                        public final File create(Integer fileCount) {
                            // %04d pads to at least four digits: count 7 gives -0007, count 12345
                            // gives -12345.
                            final String fileIndex = String.format(Locale.getDefault(), "%04d", fileCount);
                            final SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());
                            final File file = new File(externalFilesDir, "Q" + sdf.format(new Date()) + "-" + fileIndex);
                            // Each new file begins with the buildHeader line; buildUploadPayload
                            // later parses the header read back from a file as a JSON object.
                            LogFileQueue.writeHeader(file, buildHeader(context));
                            return file;
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns one JSON line ending in a newline, with u (uid), s (current local date as
     * yyyy-MM-dd), b (configured business) and p fixed at "2". Returns null when building fails,
     * for example on a NullPointerException from the SDK config.
     */
    private String buildHeader(Context context) {
        String abHeader = null;
        try {
            JSONObject header = new JSONObject();
            String uid = HCPrefUtils.getUid(context);
            header.put("u", uid);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String dateStr = sdf.format(new Date());
            header.put("s", dateStr);
            String business = HCSDK.INSTANCE.getConfig().getBusiness();
            header.put("b", business);
            String platform = "2";
            header.put("p", platform);
            abHeader = header.toString() + "\n";
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        return abHeader;
    }


    final void write(String content) {
        // Each queued line reads pid, then the yy-MM-dd HH:mm:ss.SSS time, then the content,
        // separated by spaces and ending in a newline.
        int processID = android.os.Process.myPid();
        String dateStr;
        synchronized (timeFormat) {
            dateStr = timeFormat.format(new Date());
        }
        String logLine = String.format("%s %s %s\n", processID, dateStr, content);
        // offer on an unbounded ConcurrentLinkedQueue always returns true, so every write reaches
        // flushPending.
        if (pendingLines.offer(logLine)) {
            flushPending();
        }
    }

    final String readLogFile(String path) {
        // Null until storage is set up.
        return fileQueue != null ? fileQueue.read(path) : null;
    }

    /**
     * synchronized guards only the submission; the loop itself runs later on the executor, after
     * any task already queued.
     */
    final synchronized void batchUpload(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Uploads the first listed file, then pauses 3 seconds. It stops when no files
                // remain, storage is not ready, the device is off Wi-Fi, or the server rejects a file.
                for (; ; ) {
                    List<File> files = getLogFiles();
                    if (files != null && !files.isEmpty() && HCTools.isWifiNetwork(context)) {
                        L.d("Quill batchUpload, file count: " + files.size());
                        File currentFile = files.get(0);
                        L.d("Quill batchUpload, current file: " + currentFile.getName() + " len: " + currentFile.length());
                        Boolean isSuccess = null;
                        // A null pair, a null payload or a null upload result leaves isSuccess
                        // null, and the file is then deleted below.
                        Pair<String, String> pair = LogFileQueue.readHeaderAndContent(currentFile);
                        if (pair != null) {
                            String postData = buildUploadPayload(pair);
                            if (postData != null) {
                                isSuccess = HCHttpActions.uploadLogInfo(postData);
                            }
                        }
                        // Only a true result updates the time that isNewDay compares against in
                        // checkUpload.
                        if (isSuccess != null && isSuccess) {
                            HCPrefUtils.setLastUploadLogTime(context, System.currentTimeMillis());
                        }
                        // 只有非空且不为真的时候才不删除
                        if (isSuccess == null || isSuccess) {
                            // A null result means the file could not be read or turned into a
                            // payload, so it is dropped. A false result keeps it for a later
                            // batchUpload and ends this one.
                            boolean ok = currentFile.delete();   //delete if null or true
                            L.d("Quill batchUpload, delete it: " + ok);
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                    // Runs on the shared executor thread, so queued log flushes wait through each
                    // pause.
                    HCTools.sleep(3, TimeUnit.SECONDS);
                }
                L.d("Quill batchUpload, done");
            }
        });
    }


    /**
     * Adds the file body as "content" to the parsed header object, so a header with u set to 7 and
     * body x gives an object with u 7 and content x. A header that is not valid JSON returns null.
     */
    private String buildUploadPayload(Pair<String, String> pair) {
        String payload = null;
        try {
            payload = new JSONObject(pair.first)
                    .put("content", pair.second)
                    .toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }

    private void flushPending() {
        // Skips queueing when a drain is already running; that loop re-checks isEmpty, so lines
        // offered now are still drained.
        if (!flushing) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    while (!pendingLines.isEmpty()) {
                        flushing = true;
                        String s = pendingLines.poll();
                        // Without storage the polled line is discarded, so lines written before
                        // initStorage completes are lost.
                        if (fileQueue != null) {
                            fileQueue.append(s);
                        }
                    }
                    flushing = false;
                    // Runs on the executor thread after each drain; batchUpload only queues a new
                    // task, so this does not recurse.
                    checkUpload();
                }
            });
        }
    }

    private void checkUpload() {
        Context context = HCSDK.INSTANCE.getSDKContext();
        long timeLastUpload = HCPrefUtils.getLastUploadLogTime(context);
        // A new calendar day since the last successful upload takes priority; the file-count check
        // runs only otherwise.
        if (isNewDay(timeLastUpload)) {
            batchUpload(context);
            return;
        }
        if (hasTooManyFiles()) {
            batchUpload(context);
        }
    }

    private boolean hasTooManyFiles() {
        List<File> files = getLogFiles();
        // Threshold 10: nine files do not trigger an upload, ten do; a null list counts as none.
        return files != null && files.size() >= 10;
    }


    /**
     * Compares year and day of year in the default time zone. An upload at 23:59 and a check at
     * 00:01 count as different days, while 00:01 and 23:59 on the same day do not.
     */
    private boolean isNewDay(long timeLastUpload) {
        Calendar calLastUpload = Calendar.getInstance();
        calLastUpload.setTime(new Date(timeLastUpload));
        Calendar calCurrent = Calendar.getInstance();

        int yearLastUpload = calLastUpload.get(Calendar.YEAR);
        int yearCurrent = calCurrent.get(Calendar.YEAR);
        int dayCurrent = calCurrent.get(Calendar.DAY_OF_YEAR);
        int dayLastUpload = calLastUpload.get(Calendar.DAY_OF_YEAR);

        // The year test catches the same day of year in different years.
        return yearLastUpload != yearCurrent || (dayCurrent != dayLastUpload);
    }
}
