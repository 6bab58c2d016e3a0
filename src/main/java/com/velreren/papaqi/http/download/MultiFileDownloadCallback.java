/*
 * Callback contract for a batch download known by one key; every event carries that key, so one
 * listener can follow several batches.
 */
package com.velreren.papaqi.http.download;

import java.util.List;

/**
 * Hears a download of several files reported under one key: progress over all files in percent,
 * the saved paths, a failure status, a pause or a cancel.
 */
public interface MultiFileDownloadCallback {
    void onDownloadStarted(String key);

    void onDownloadUpdated(String key, int progress);

    void onDownloadCompleted(String key, List<String> paths);

    /**
     * Carries retry counters alongside the failure code; MultiFileDownloadTask passes zero for
     * both.
     */
    void onDownloadFailed(String key, int failCode, int retryCount, int max);

    void onDownloadPaused(String key, List<String> paths);

    void onCancelDownload(String key);
}
