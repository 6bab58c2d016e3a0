/*
 * Keeps the plugin-style context API while every call returns or wraps the context it is given.
 */
package org.velreren.pluginlibrary.utils;

import android.content.Context;

/**
 * Context helpers for code that may run inside a plugin. Host and plugin are one app here, so the
 * host context and the original context are the context given.
 */
public class ContextUtils {

    public static Context getHostContext(Context context) {
        return context;
    }

    public static Context getOriginalContext(Context context) {
        return context;
    }

    public static ResourceTool getResourceTool(Context context) {
        // A new ResourceTool is made on each call; none is cached.
        return new ResourceTool(context);
    }
}
