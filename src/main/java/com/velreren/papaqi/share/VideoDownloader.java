/*
 * Process-wide download callback. createTask marks a download as running, prepares the DCIM target
 * path and returns a task wired back to this instance. When the task completes, fails or stops,
 * the flag clears; on completion the file is also handed to the media scanner. isDownloading
 * reports whether one is running.
 */
package com.velreren.papaqi.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.velreren.papaqi.PPQApplication;
import com.velreren.papaqi.http.download.DownloadCallback;
import com.velreren.papaqi.http.download.SingleFileDownloadTask;
import com.velreren.papaqi.utils.file.FileUtils;

import java.io.File;

/**
 * Saves a feed's video to the gallery (DCIM/ppq_&lt;feedId&gt;.mp4), one at a time. The download
 * url carries the file's MD5 ("md5"), which the download is checked against; the saved file is
 * then announced to the media scanner.
 */
public class VideoDownloader implements DownloadCallback {

    private static final VideoDownloader INSTANCE = new VideoDownloader();

    /**
     * Volatile because createTask sets the flag on the caller's thread while the task callbacks
     * clear it, possibly from another thread.
     */
    private volatile boolean downloading;

    public static VideoDownloader getInstance() {
        return INSTANCE;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public SingleFileDownloadTask createTask(String url, long feedId) {
        downloading = true;
        String path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "ppq_" + feedId + ".mp4").getAbsolutePath();
        // For feed 42 the path is DCIM/ppq_42.mp4, so saving the same feed again targets the same
        // file.
        FileUtils.prepareFile(path);
        // getQueryParameter returns null when the url has no md5 parameter, so null is then passed
        // as the expected MD5.
        return new SingleFileDownloadTask(url, path, Uri.parse(url).getQueryParameter("md5"), this);
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onComplete(String path) {
        downloading = false;
        PPQApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }

    @Override
    public void onError(int status) {
        downloading = false;
    }

    @Override
    public void onStopped() {
        downloading = false;
    }
}
