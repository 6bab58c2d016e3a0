/*
 * Callback contract for a single-file download, reporting progress, the finished path, an error
 * status or a stop.
 */
package com.velreren.papaqi.http.download;

/**
 * Hears one file download: progress in percent, the saved path, an error status, or a stop.
 */
public interface DownloadCallback {
    void onProgress(int progress);

    void onComplete(String path);

    void onError(int status);

    void onStopped();
}
