/*
 * Downloads each url to the path at the same index, one after another, on whatever thread runs it,
 * in 64 KiB reads. It reports started, then progress, then exactly one of completed, paused,
 * canceled or failed. pause and cancel only set volatile flags that the read loop checks after
 * each read, so they take effect within one buffer.
 */
package com.velreren.papaqi.http.download;

import org.velreren.net.Hosts;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;

/**
 * Downloads urls.get(i) to paths.get(i) in turn, reporting under one key. Progress counts whole
 * files plus the bytes of the current one. A failed file ends the task with 107; pause and cancel
 * stop it between reads.
 */
public class MultiFileDownloadTask implements Runnable {
    private final String key;
    private final List<String> urls;
    private final List<String> paths;
    private final MultiFileDownloadCallback callback;
    private volatile boolean paused;
    private volatile boolean canceled;

    public MultiFileDownloadTask(String key, List<String> urls, List<String> paths, MultiFileDownloadCallback callback) {
        this.key = key;
        // The lists are kept by reference, and paths must be at least as long as urls.
        this.urls = urls;
        this.paths = paths;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onDownloadStarted(key);
        int progress = 0;
        try {
            for (int i = 0; i < urls.size(); i++) {
                HttpURLConnection connection = Hosts.open(urls.get(i));
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(paths.get(i))) {
                    long length = connection.getContentLength();
                    long done = 0;
                    byte[] buffer = new byte[65536];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        if (canceled || paused) {
                            break;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        // Whole files done plus the current file's fraction, scaled to percent.
                        // With 4 urls, file index 1 half written gives (1 + 0.5) * 100 / 4 = 37.5,
                        // cast to 37. An unknown length (-1) adds nothing until the next file
                        // starts.
                        int now = (int) ((i + (length > 0 ? (double) done / length : 0)) * 100 / urls.size());
                        // Only increases are reported, so listeners see at most one update per
                        // percent.
                        if (now > progress) {
                            progress = now;
                            callback.onDownloadUpdated(key, progress);
                        }
                    }
                } finally {
                    connection.disconnect();
                }
                // Cancel is tested first, so when both flags are set the task reports a cancel,
                // not a pause.
                if (canceled) {
                    callback.onCancelDownload(key);
                    return;
                }
                if (paused) {
                    // Lists only the files before index i; the current file was cut short and is
                    // left out.
                    callback.onDownloadPaused(key, paths.subList(0, i));
                    return;
                }
            }
        } catch (IOException e) {
            callback.onDownloadFailed(key, 107, 0, 0);
            return;
        }
        callback.onDownloadCompleted(key, paths);
    }

    public void cancel() {
        canceled = true;
    }

    public void pause() {
        paused = true;
    }
}
