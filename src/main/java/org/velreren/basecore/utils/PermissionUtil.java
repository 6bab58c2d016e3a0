/*
 * Checks runtime permission grants, treating a null context or a null permission name as not
 * granted.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtil {

    private PermissionUtil() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && permission != null
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array passes because nothing in it is denied; the first denial ends the loop.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }
}
