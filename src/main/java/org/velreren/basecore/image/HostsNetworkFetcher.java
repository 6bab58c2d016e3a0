/*
 * Fetches each image request on a fixed pool of three threads. The connection comes from
 * Hosts.open, and a non-2xx status becomes an IOException. The body stream is handed to Fresco's
 * callback and closed afterwards. Every IOException, from connecting or from the status check,
 * goes to callback.onFailure, and the connection is disconnected on every path.
 */
package org.velreren.basecore.image;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.ProducerContext;

import org.velreren.net.Hosts;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fresco's network fetcher: images of the hosts the app names are fetched through the host
 * setting (org.velreren.net.Hosts), like its other requests, on three threads of their own.
 */
public class HostsNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    /**
     * Three threads at most, so a fourth concurrent fetch waits in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(final FetchState fetchState, final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = Hosts.open(fetchState.getUri().toString());
                    // Integer division keeps the hundreds digit: 200 and 206 give 2 and pass,
                    // while 304 gives 3 and fails.
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " for " + fetchState.getUri());
                    }
                    InputStream in = connection.getInputStream();
                    try {
                        // Content length is -1 when the server sends none; the finally block
                        // closes in even if onResponse throws.
                        callback.onResponse(in, connection.getContentLength());
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    callback.onFailure(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
