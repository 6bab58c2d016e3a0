package com.iqiyi.video.download.filedownload.api;

import android.content.Context;

import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.utils.MD5Utils;

import org.velreren.net.Hosts;
import org.velreren.video.module.download.exbean.DownloadStatus;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the maker's download engine (com.iqiyi.video.download.filedownload), which can't
 * be had here: downloads each task's URL over HTTP (through the host setting, org.velreren.net.Hosts)
 * to its file path, resuming a partial file, reporting progress, checking the MD5 when the task
 * asks for it (verify way 3), and retrying a failed attempt up to the task's maxRetryTimes. Tasks
 * are keyed by URL. getFileDownloadStatus answers -1 waiting, 0 default, 1 downloading, 2 finished,
 * 3 failed, 4 starting, 5 pausing, and NO_TASK for an unknown URL.
 */
public final class FileDownloadAgent {

    public static final int NO_TASK = -100;
    /** errorCode of an attempt that could not connect or read. */
    public static final String ERROR_IO = "1001";
    /** errorCode of a file whose MD5 is not the one the task gave. */
    public static final String ERROR_VERIFY = "1002";

    private static final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private static final ExecutorService pool = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "FileDownloadAgent");
        }
    });

    private FileDownloadAgent() {
    }

    public static void addFileDownloadTask(Context context, FileDownloadObject object, FileDownloadCallback callback) {
        if (object == null || object.url == null) {
            return;
        }
        Task task = new Task(object, callback);
        tasks.put(object.url, task);
        task.submit();
    }

    public static void startFileDownloadTask(String url) {
        Task task = url == null ? null : tasks.get(url);
        if (task != null && task.code != 1 && task.code != 2 && task.code != -1) {
            task.submit();
        }
    }

    public static void pauseFileDownloadTask(String url) {
        Task task = url == null ? null : tasks.get(url);
        if (task != null) {
            task.paused = true;
        }
    }

    public static void deleteFileDownloadTask(String url) {
        Task task = url == null ? null : tasks.remove(url);
        if (task != null) {
            task.paused = true;
            task.deleted = true;
            if (task.code != 2) {
                new File(task.object.filePath).delete();
            }
        }
    }

    public static int getFileDownloadStatus(String url) {
        Task task = url == null ? null : tasks.get(url);
        return task == null ? NO_TASK : task.code;
    }

    private static final class Task implements Runnable {
        final FileDownloadObject object;
        final FileDownloadCallback callback;
        volatile int code;
        volatile boolean paused;
        volatile boolean deleted;

        Task(FileDownloadObject object, FileDownloadCallback callback) {
            this.object = object;
            this.callback = callback;
        }

        void submit() {
            paused = false;
            set(-1, DownloadStatus.WAITING);
            pool.execute(this);
        }

        private void set(int code, DownloadStatus status) {
            this.code = code;
            object.status = status;
        }

        @Override
        public void run() {
            if (paused || deleted) {
                return;
            }
            set(4, DownloadStatus.STARTING);
            object.errorCode = null;
            if (callback != null) {
                callback.onStart(object);
            }
            int attempts = 0;
            while (true) {
                String error = attempt();
                if (error == null) {
                    set(2, DownloadStatus.FINISHED);
                    if (callback != null) {
                        callback.onComplete(object);
                    }
                    return;
                }
                if (paused) {
                    set(5, DownloadStatus.PAUSING);
                    if (callback != null && !deleted) {
                        callback.onAbort(object);
                    }
                    return;
                }
                if (++attempts > Math.max(0, object.mDownloadConfig.maxRetryTimes)) {
                    object.errorCode = error;
                    set(3, DownloadStatus.FAILED);
                    if (callback != null) {
                        callback.onError(object);
                    }
                    return;
                }
            }
        }

        /**
         * One attempt: null when the file is complete (and verified), else the error code.
         */
        private String attempt() {
            File file = new File(object.filePath);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            long offset = object.mDownloadConfig.needResume && file.exists() ? file.length() : 0;
            HttpURLConnection connection = null;
            try {
                connection = Hosts.open(object.url);
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (offset > 0) {
                    connection.setRequestProperty("Range", "bytes=" + offset + "-");
                }
                int status = connection.getResponseCode();
                if (status == 416 && offset > 0) {
                    return verify(file);
                }
                if (status >= 400) {
                    return String.valueOf(status);
                }
                boolean append = offset > 0 && status == 206;
                long done = append ? offset : 0;
                long length = connection.getContentLengthLong();
                object.totalSize = length < 0 ? 0 : done + length;
                object.completeSize = done;
                set(1, DownloadStatus.DOWNLOADING);
                long lastReport = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        if (paused) {
                            return ERROR_IO;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        object.completeSize = done;
                        long now = System.currentTimeMillis();
                        if (callback != null && now - lastReport >= 200) {
                            lastReport = now;
                            callback.onDownloading(object);
                        }
                    }
                }
                if (object.totalSize <= 0) {
                    object.totalSize = done;
                }
                if (callback != null) {
                    callback.onDownloading(object);
                }
                return verify(file);
            } catch (IOException e) {
                return ERROR_IO;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private String verify(File file) {
            FileDownloadObject.DownloadConfig config = object.mDownloadConfig;
            if (config.needVerify && config.verifyWay == 3 && config.verifySign != null
                    && !config.verifySign.equalsIgnoreCase(MD5Utils.getFileMd5(file.getPath()))) {
                file.delete();
                return ERROR_VERIFY;
            }
            return null;
        }
    }
}
