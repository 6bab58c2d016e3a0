/*
 * Wraps a MultiFileDownloadTask that downloads a list of URL and path pairs under a key. start
 * checks the lists and posts the task to JobExecutor, and cancel and pause are forwarded to the
 * task. The single-file constructor builds one-element lists, and any failure found before posting
 * goes to onDownloadFailed with code 111.
 */
package com.velreren.papaqi.http.download;

import com.velreren.papaqi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.job.JobExecutor;

public class VideoDownloadTask {
    private String key;
    private List<String> urls;
    private List<String> paths;
    private MultiFileDownloadTask task;
    private MultiFileDownloadCallback listener;

    public VideoDownloadTask(String key, List<String> urls, List<String> paths, MultiFileDownloadCallback listener) {
        this.key = key;
        this.urls = urls;
        this.paths = paths;
        this.listener = listener;
    }

    public VideoDownloadTask(String key, String url, String path, MultiFileDownloadCallback listener) {
        this.key = key;
        this.urls = new ArrayList();
        this.urls.add(url);
        this.paths = new ArrayList();
        this.paths.add(path);
        this.listener = listener;
    }

    public void start() {
        // URLs and paths are paired by index, so both lists must be non-null, non-empty and the
        // same length; for example 2 urls and 1 path fails with 111 and no task is created.
        if (this.urls == null || this.paths == null || this.urls.size() == 0 || this.paths.size() == 0 || this.urls.size() != this.paths.size()) {
            notifyFailed(this.key, 111, 0, 0);
            return;
        }
        this.task = new MultiFileDownloadTask(this.key, this.urls, this.paths, this.listener);
        JobExecutor.post(this.task, "VideoDownloadTask");
    }

    private void notifyFailed(String key, int status, int total, int current) {
        LogUtils.log("VideoDownloadTask", "notifyFailed key = ", key, " status = ", Integer.valueOf(status), " total = ", Integer.valueOf(total), " current = ", Integer.valueOf(current));
        if (this.listener == null) {
            LogUtils.log("VideoDownloadTask", "notifyFailed mDownloadListener == null");
        } else {
            // Pre-start failures always pass 0 for total and current, because nothing was
            // downloaded.
            this.listener.onDownloadFailed(key, status, total, current);
        }
    }

    /**
     * The reference is dropped after cancelling, so a later pause or cancel does nothing but log;
     * before start, this only logs.
     */
    public void cancel() {
        if (this.task != null) {
            this.task.cancel();
            this.task = null;
        }
        LogUtils.log("VideoDownloadTask", "cancelTask", this.listener);
    }

    /**
     * pause keeps the task reference, so cancel still reaches the task after a pause.
     */
    public void pause() {
        if (this.task != null) {
            this.task.pause();
        }
        LogUtils.log("VideoDownloadTask", "pausedTask", this.listener);
    }
}
