/*
 * Finds the running process's name. From Android P on, the platform reports it directly; before
 * that, it is looked up among the running app processes by this process's pid.
 */
package org.velreren.basecore.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class ProcessUtils {

    private ProcessUtils() {
    }

    /** Name of this process, such as "com.velreren.papaqi" or "com.velreren.papaqi:plugin1"; null if unknown. */
    public static String getCurrentProcessName(Context context) {
        // This branch needs no context, so a null context still gives a name on these versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
