/*
 * Static helpers answer identity questions from system services and the app's preferences. The
 * version comes from PackageManager, the device id from ANDROID_ID with a generated id as
 * fallback, and the platform code from a build flag and the screen size. The process checks
 * compare the current process name with the package name. Only the generated id is stored, and
 * everything else is read again on each call.
 */
package org.velreren.context;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;

import org.velreren.basecore.feature.CardFeatureFlags;
import org.velreren.context.device.DeviceTypeChecker;

import java.util.UUID;

/**
 * The app's context and the identity it reports: version, device id, the install's own id,
 * platform code, and which process runs. PPQApplication sets {@link #appContext} first thing.
 */
public class AppContext {

    public static Context appContext;

    /** The app's versionName, "" if it can't be read. */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Runtime errors from the package manager land here too, so callers always get a
            // string.
            return "";
        }
    }

    /** The device's id (ANDROID_ID); where the system gives none, the install's own id. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty id from the system falls back to the generated one, so the result is
        // never empty.
        return TextUtils.isEmpty(id) ? getQiyiId(context) : id;
    }

    /** This install's own id: made once, then kept in the app's preferences. */
    public static synchronized String getQiyiId(Context context) {
        // Synchronized, so two threads cannot both find no id and store different ones.
        SharedPreferences prefs = context.getSharedPreferences("qy_context", Context.MODE_PRIVATE);
        String id = prefs.getString("qyid", "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID with its four dashes removed, which leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply() writes in the background, and the new id is returned at once either way.
            prefs.edit().putString("qyid", id).apply();
        }
        return id;
    }

    /** Platform code: "2_21_212" for the pad build, "2_22_222" on a tablet, else "202_22_222". */
    public static String getPlatformInfo(Context context) {
        // The pad build flag is checked before the screen size, so it wins.
        return CardFeatureFlags.isPad() ? "2_21_212"
                : DeviceTypeChecker.isTablet(context) ? "2_22_222" : "202_22_222";
    }

    public static boolean isMainProcess(Context context) {
        // The main process is the one named after the package, so an unknown name gives false.
        return TextUtils.equals(getProcessName(context), context.getPackageName());
    }

    /** Plugins run in the app's ":plugin..." processes. */
    public static boolean isPluginProcess(Context context) {
        String name = getProcessName(context);
        return name != null && name.startsWith(context.getPackageName() + ":plugin");
    }

    private static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            // From API 28 the name comes straight from Application; before that, it comes from
            // scanning the running processes for this pid.
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // No match gives null, and both process checks treat null as false.
        return null;
    }
}
