/*
 * Downloads one URL to a local file through a background job and reports progress, completion,
 * stop or an error code to a DownloadCallback. run posts a job that calls downloadWithRetry.
 * downloadWithRetry first uses checkUrlAndPath to validate the inputs and any file already at
 * savePath, then makes up to two attempts with downloadFile and checks the saved file's MD5 after
 * each attempt that finishes. downloadFile streams the body into savePath and passes each chunk to
 * updateProgress. The final status is passed to updateProgress once more with sizes 1 and 1, and
 * the userStopped flag is read between chunks and after every attempt.
 */
package com.velreren.papaqi.http.download;

import android.text.TextUtils;

import com.velreren.papaqi.utils.LogUtils;
import com.velreren.papaqi.utils.file.FileUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.velreren.basecore.job.JobExecutor;
import org.velreren.net.Hosts;

public class SingleFileDownloadRunnable implements Runnable {

    /**
     * Status codes shared by the download steps and updateProgress; downloadFile also returns the
     * literal codes 104 to 107 for network failures, and updateProgress reports 109 for a
     * non-positive size.
     */
    private static final int STATUS_INIT = 0;
    private static final int STATUS_FINISH = 2;
    private static final int STATUS_USER_STOP = 102;
    private static final int STATUS_SAVE_PATH_ERROR = 110;
    private static final int STATUS_MD5_ERROR = 110;
    private static final int STATUS_URL_ERROR = 111;
    private static final int STATUS_DOWNLOAD = 113;

    private String tag = "SingleFileDownloadRunnable";
    private String url;
    private String savePath;
    private String md5;
    private DownloadCallback listener;
    /**
     * volatile because the download loop runs inside a posted job and must see a change to this
     * flag made on another thread between chunks.
     */
    private volatile boolean userStopped = false;
    /**
     * Highest whole percent already sent to onProgress; it starts at 0 and only grows during a
     * download, so a listener never sees the percent go down.
     */
    private int progress;

    public SingleFileDownloadRunnable(String url, String filePath, String md5, DownloadCallback listener) {
        this.url = url;
        this.savePath = filePath;
        this.md5 = md5;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The real work is wrapped in a new job posted to JobExecutor, so calling run only
        // schedules the download rather than performing it.
        JobExecutor.post(new Runnable() {
            @Override
            public void run() {
                int status = downloadWithRetry();
                // Sizes 1 and 1 get past the fileSize check in updateProgress, so the terminal
                // branch runs: 100 percent and onComplete for a finish, onStopped for a stop, or
                // onError with the status.
                updateProgress(status, 1, 1);
            }
        }, "SingleFileDownloadRunnable");
    }

    private int downloadWithRetry() {
        // Any non-zero result is returned at once with no network attempt, for example 2 when a
        // matching file already exists or 111 for an empty url.
        int status = checkUrlAndPath();
        if (status == 0) {
            int retryCount = 0;
            // At most two attempts are made; when the second also fails, its status, or 110 after
            // a bad MD5, is the result.
            while (retryCount < 2) {
                retryCount++;
                status = downloadFile();
                LogUtils.e(tag, "downloadVideoWithRetry run download retryCount = ", retryCount, " status = ", status);
                // The stop flag is checked after each attempt returns, so it overrides any status,
                // even a finished download.
                if (userStopped) {
                    LogUtils.e(tag, "downloadVideoWithRetry run download stop = true");
                    return 102;
                }
                // A finished download counts only if its MD5 matches. Otherwise the file is
                // deleted and the status becomes 110, which becomes the final error if this was
                // the last attempt.
                if (status == 2) {
                    if (isDownloadedFileValid()) {
                        return status;
                    }
                    LogUtils.e(tag, "downloadVideoWithRetry run download md5 mismatch");
                    FileUtils.deleteFile(this.savePath);
                    status = STATUS_MD5_ERROR;
                }
                // One-second pause after each failed attempt, including the last one before
                // returning; an interrupt is swallowed and does not end the loop.
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            }
            return status;
        }
        return status;
    }

    /**
     * Compares case-insensitively, so an upper- or lower-case hex digest matches; a null digest
     * counts as invalid.
     */
    private boolean isDownloadedFileValid() {
        String fileMd5 = FileUtils.getFileMd5(this.savePath);
        return fileMd5 != null && fileMd5.equalsIgnoreCase(this.md5);
    }

    private int downloadFile() {
        LogUtils.e(this.tag, "downloadFile enter");
        int status;
        HttpURLConnection conn = null;
        FileOutputStream out = null;
        InputStream inputStream = null;
        try {
            // Connect and read each time out after 10 s; any exception from opening through the
            // end of the stream is mapped to one of the status codes in the catch blocks.
            conn = Hosts.open(this.url);
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setDoOutput(false);
            inputStream = conn.getInputStream();
            // The stream is opened without append, so each attempt truncates savePath and rewrites
            // it from byte 0.
            out = new FileOutputStream(this.savePath);
            // 113 is STATUS_DOWNLOAD, which updateProgress treats as an in-progress update.
            status = 113;
            long total = 0;
            byte[] bytes = new byte[131072];
            // Checked once after the connection and file are open, so a stop at this point leaves
            // an empty file at savePath.
            if (this.userStopped) {
                status = 102;
                LogUtils.e(this.tag, "downloadFile STATUS_USER_STOP");
                return status;
            }
            while (true) {
                int len = inputStream.read(bytes, 0, bytes.length);
                // read returns -1 only at end of stream; any other result, including 0, keeps the
                // loop going.
                if (len != -1) {
                    // Stop is checked after a read but before the write, so the chunk just read is
                    // not written to the file.
                    if (this.userStopped) {
                        status = 102;
                        LogUtils.e(this.tag, "downloadFile STATUS_USER_STOP");
                        break;
                    }
                    total += (long) len;
                    out.write(bytes, 0, len);
                    // Every chunk is passed to updateProgress when the content length is known,
                    // which only calls the listener when the rounded percent goes up.
                    if (conn.getContentLength() > 0) {
                        updateProgress(status, total, (long) conn.getContentLength());
                    }
                } else {
                    LogUtils.e(this.tag, "downloadFile download finish total = ", Long.valueOf(total));
                    // Finish is set whenever the stream ends without a stop; the byte total is
                    // only logged, and the MD5 check in downloadWithRetry is what validates the
                    // file.
                    status = 2;
                    break;
                }
            }
        } catch (ConnectException e) {
            status = 104;
            LogUtils.e(this.tag, "downloadFile download error ConnectException");
        } catch (SocketException e2) {
            status = 105;
            LogUtils.e(this.tag, "downloadFile download error SocketException");
        } catch (UnknownHostException e3) {
            status = 106;
            LogUtils.e(this.tag, "downloadFile download error UnknownHostException");
        } catch (Exception e4) {
            status = 107;
            LogUtils.e(this.tag, "downloadFile download error Exception");
        } finally {
            // Runs on every path, including the early return after a stop, so the file stream,
            // input stream and connection are released.
            try {
                if (out != null) {
                    out.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
            }
        }
        return status;
    }

    /**
     * synchronized on this object, so the read and update of progress and the listener calls
     * cannot interleave if calls come from different threads.
     */
    private synchronized void updateProgress(int status, long total, long fileSize) {
        if (this.listener == null) {
            LogUtils.e(this.tag, "updateProcess listener == null");
        } else if (fileSize <= 0) {
            LogUtils.e(this.tag, "invalid file size, return error");
            this.listener.onError(109);
        } else {
            double percent;
            // The stop flag replaces the incoming status, so even a finished call ends in
            // onStopped.
            if (this.userStopped) {
                status = STATUS_USER_STOP;
            }
            if (status == STATUS_DOWNLOAD) {
                // Example: 524288 of 1000000 bytes gives 52.4288, and rint gives 52, which is sent
                // only if it is above the last value; rint rounds halves to even, so 52.5 also
                // gives 52.
                percent = (total * 100.0f) / fileSize;
                if (((int) Math.rint(percent)) > this.progress) {
                    this.progress = (int) Math.rint(percent);
                    this.listener.onProgress(this.progress);
                }
            } else if (status == STATUS_FINISH) {
                // A finish always sends 100 before onComplete, even when 100 was already sent from
                // the chunk updates.
                this.progress = 100;
                this.listener.onProgress(this.progress);
                this.listener.onComplete(this.savePath);
            } else if (status == STATUS_INIT) {
                this.listener.onError(status);
            } else if (status == STATUS_USER_STOP) {
                this.listener.onStopped();
            } else {
                // Every other code, such as 104 to 107, 110 or 111, reaches onError unchanged.
                this.listener.onError(status);
            }
        }
    }

    /**
     * Returns 0 when the inputs are usable and no matching file exists, 2 when the file at
     * savePath already has the expected MD5, and 111 or 110 when url, path or md5 is empty. A file
     * that exists with a different digest is deleted first.
     */
    private int checkUrlAndPath() {
        LogUtils.e(this.tag, "checkUrlAndPath enter :", this.url, " resultPath = ", this.savePath);
        if (TextUtils.isEmpty(this.url)) {
            LogUtils.e(this.tag, "checkUrlAndPath enter : STATUS_URL_ERROR");
            return STATUS_URL_ERROR;
        } else if (TextUtils.isEmpty(this.savePath)) {
            LogUtils.e(this.tag, "checkUrlAndPath enter : STATUS_SAVE_PATH_ERROR");
            return STATUS_SAVE_PATH_ERROR;
        } else if (TextUtils.isEmpty(this.md5)) {
            LogUtils.e(this.tag, "checkUrlAndPath enter : STATUS_MD5_ERROR");
            return STATUS_MD5_ERROR;
        } else {
            if (FileUtils.isFileExist(this.savePath)) {
                LogUtils.e(this.tag, "checkUrlAndPath enter : CHECK_MD5");
                if (FileUtils.getFileMd5(this.savePath).equals(this.md5)) {
                    LogUtils.e(this.tag, "checkUrlAndPath enter : STATUS_FINISH");
                    return 2;
                }
                LogUtils.e(this.tag, "checkUrlAndPath enter : DELETE_OLD_FILE");
                FileUtils.deleteFile(this.savePath);
            }
            return STATUS_INIT;
        }
    }
}
