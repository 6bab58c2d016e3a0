package org.velreren.basecore.utils;

import android.content.Context;

import org.velreren.basecore.app.AppGlobals;

/**
 * Resource ids of the app looked up by name; 0 when the name is unknown or the app is not set up.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static int lookup(String name, String type) {
        Context context = AppGlobals.application;
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(String name) {
        return lookup(name, "id");
    }

    public static int getStringId(String name) {
        return lookup(name, "string");
    }

    public static int getDrawableId(String name) {
        return lookup(name, "drawable");
    }
}
