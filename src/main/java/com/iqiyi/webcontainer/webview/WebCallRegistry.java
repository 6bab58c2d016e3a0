/*
 * Keeps one process-wide table that maps a call name to the native handler that answers it.
 * Handlers are added with register and looked up with find, both through the single instance. The
 * table is a ConcurrentHashMap, so registration and lookup may run on different threads without
 * extra locking.
 */
package com.iqiyi.webcontainer.webview;

import android.app.Activity;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The native calls a page may make through the JS bridge, by name.
 */
public class WebCallRegistry {

    /**
     * A handler gets the activity, the panel, the call's parameters and the WebCallback through
     * which it answers the page with respond.
     */
    public interface WebCallHandler {
        void handle(Activity activity, QYWebviewCorePanel panel, JSONObject params, WebCallback callback);
    }

    private static final WebCallRegistry INSTANCE = new WebCallRegistry();

    private final ConcurrentHashMap<String, WebCallHandler> handlers = new ConcurrentHashMap<>();

    public static WebCallRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A second handler under the same name replaces the first.
     */
    public void register(String name, WebCallHandler handler) {
        // ConcurrentHashMap allows neither null keys nor null values, so a null name or handler
        // makes put throw NullPointerException.
        handlers.put(name, handler);
    }

    public WebCallHandler find(String name) {
        // The null test matters because ConcurrentHashMap.get throws on a null key. A null name
        // and an unknown name both give null.
        return name == null ? null : handlers.get(name);
    }
}
