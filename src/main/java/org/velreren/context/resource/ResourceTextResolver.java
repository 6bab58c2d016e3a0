/*
 * Resolves a string resource by its name at run time through Resources.getIdentifier, and returns
 * an empty string on every miss, including null or empty input.
 */
package org.velreren.context.resource;

import android.content.Context;
import android.content.res.Resources;

/**
 * Text kept in the app's string resources under a reserved name (card marks keep their image
 * addresses there). In area mode the name's "_tw" variant wins where it exists.
 */
public class ResourceTextResolver {

    public static String resolve(Context context, String reserveName, boolean isAreaMode) {
        if (context == null || reserveName == null || reserveName.isEmpty()) {
            return "";
        }
        Resources res = context.getResources();
        // Outside area mode id starts at 0, so only the plain name is looked up. In area mode a
        // missing "name_tw" (getIdentifier returns 0) falls back to "name".
        int id = isAreaMode ? res.getIdentifier(reserveName + "_tw", "string", context.getPackageName()) : 0;
        if (id == 0) {
            id = res.getIdentifier(reserveName, "string", context.getPackageName());
        }
        return id == 0 ? "" : res.getString(id);
    }
}
