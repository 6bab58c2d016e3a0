/*
 * Single callback with no arguments, passed to DownloadManager.init and on to its clean task.
 */
package download.worker;

/**
 * Told when the downloader's records have been cleaned.
 */
public interface DownloadCleanCallback {

    void onComplete();
}
