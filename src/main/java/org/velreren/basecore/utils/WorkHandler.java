/*
 * Starts a named HandlerThread and binds a Handler to its looper, so everything sent to that
 * handler runs on that one thread, one item at a time.
 */
package org.velreren.basecore.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker thread with its own looper; work posted to getHandler() runs on it in order.
 */
public class WorkHandler {

    private final HandlerThread thread;
    private final Handler handler;

    public WorkHandler(String name) {
        this(name, null);
    }

    /** callback, when given, receives the messages sent to the handler. */
    public WorkHandler(String name, Handler.Callback callback) {
        thread = new HandlerThread(name);
        // getLooper waits for the looper of a started thread, so start must come first.
        thread.start();
        handler = new Handler(thread.getLooper(), callback);
    }

    public Handler getHandler() {
        return handler;
    }
}
