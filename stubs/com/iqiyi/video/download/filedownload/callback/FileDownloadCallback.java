package com.iqiyi.video.download.filedownload.callback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * Stand-in for the maker's download engine's task observer (com.iqiyi.video.download.filedownload).
 */
public interface FileDownloadCallback {

    void onStart(FileDownloadObject object);

    void onDownloading(FileDownloadObject object);

    void onComplete(FileDownloadObject object);

    void onError(FileDownloadObject object);

    void onAbort(FileDownloadObject object);
}
