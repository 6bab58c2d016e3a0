/*
 * Checks the url and save path of one file download, then posts a SingleFileDownloadRunnable to
 * JobExecutor; a null url or path is reported to the listener as error 111 without starting
 * anything. The runnable's own run posts the real download, so start only schedules work and
 * returns.
 */
package com.velreren.papaqi.http.download;

import com.velreren.papaqi.utils.LogUtils;

import org.velreren.basecore.job.JobExecutor;

public class SingleFileDownloadTask {
    private String url;
    private String savePath;
    private String md5;
    private SingleFileDownloadRunnable downloader;
    private DownloadCallback listener;

    public SingleFileDownloadTask(String url, String savePath, String md5, DownloadCallback listener) {
        this.url = url;
        this.savePath = savePath;
        this.md5 = md5;
        this.listener = listener;
    }

    public void start() {
        // Only null is rejected here; md5 is not checked, and empty strings are caught later by
        // checkUrlAndPath in the runnable.
        if (this.url == null || this.savePath == null) {
            notifyFailed(111, 0, 0);
            return;
        }
        this.downloader = new SingleFileDownloadRunnable(this.url, this.savePath, this.md5, this.listener);
        JobExecutor.post(this.downloader, "startDownload");
    }

    /**
     * total and current are only logged; only status reaches the callback.
     */
    private void notifyFailed(int status, int total, int current) {
        LogUtils.e("VideoDownloadTask", "notifyFailed status = ", Integer.valueOf(status), " total = ", Integer.valueOf(total), " current = ", Integer.valueOf(current));
        if (this.listener == null) {
            LogUtils.e("VideoDownloadTask", "notifyFailed mDownloadListener == null");
        } else {
            this.listener.onError(status);
        }
    }
}
