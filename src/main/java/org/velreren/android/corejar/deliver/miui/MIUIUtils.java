/*
 * Detects MIUI by reading a system property through reflection, because SystemProperties is hidden
 * from apps. If the property gives nothing, it falls back to the manufacturer name.
 */
package org.velreren.android.corejar.deliver.miui;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/** Whether the device runs Xiaomi's MIUI, and its version name, from the system properties. */
public class MIUIUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getKeyMiuiVersion()) || "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The MIUI version name (e.g. "V12"), or "" elsewhere. */
    public static String getKeyMiuiVersion() {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, KEY_MIUI_VERSION_NAME, "");
        } catch (Exception e) {
            return "";
        }
    }
}
