/*
 * Each lookup builds a fresh ResourceTool over AppGlobals.application and asks it for a view,
 * string or drawable id, so nothing is cached between calls.
 */
package org.velreren.basecore.utils;

import org.velreren.basecore.app.AppGlobals;
import org.velreren.pluginlibrary.utils.ResourceTool;

/**
 * Static form of the app's lookup of resource ids by name (ResourceTool over the Application), for
 * callers that hold no Context; 0 when the name is unknown or the app is not set up.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static ResourceTool tool() {
        // Built per call, so a later assignment of AppGlobals.application is picked up.
        return new ResourceTool(AppGlobals.application);
    }

    public static int getId(String name) {
        return tool().getViewId(name);
    }

    public static int getStringId(String name) {
        return tool().getStringId(name);
    }

    public static int getDrawableId(String name) {
        return tool().getDrawableId(name);
    }
}
