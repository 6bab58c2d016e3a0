/*
 * Answers questions about the running process and the network through Android system services.
 * currentProcess finds this process in ActivityManager's list by pid; its name drives the suffix
 * and the same-process check, and its importance decides foreground. The rest are small helpers: a
 * sleep that keeps the interrupt flag and a short source location for log lines.
 */
package com.iqiyi.hcim.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class HCTools {

    private HCTools() {
    }

    private static ActivityManager.RunningAppProcessInfo currentProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null list both end in null instead of an exception.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) return info;
            }
        }
        return null;
    }

    private static String currentProcessName(Context context) {
        ActivityManager.RunningAppProcessInfo info = currentProcess(context);
        // Falling back to the package name makes a failed lookup look like the main process, whose
        // suffix is empty.
        return info != null ? info.processName : context.getApplicationContext().getPackageName();
    }

    /**
     * The part of the process name after ':' ("" in the main process), e.g. ":push".
     */
    public static String getApplicationSuffix(Context context) {
        String name = currentProcessName(context);
        int colon = name.indexOf(':');
        // The suffix keeps the colon: in "app:push" the colon is at 3 and substring(3) gives
        // ":push".
        return colon < 0 ? "" : name.substring(colon);
    }

    public static boolean isSameProcess(Context context, String processName) {
        return TextUtils.equals(currentProcessName(context), processName);
    }

    public static boolean isRunningForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = currentProcess(context);
        // When the process is not found it counts as not foreground.
        return info != null && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    public static boolean isWifiNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void sleep(long time, TimeUnit unit) {
        try {
            unit.sleep(time);
        } catch (InterruptedException e) {
            // Restoring the flag lets callers higher up still see the interruption; the sleep just
            // ends early.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Where the throwable was raised, e.g. "(Connector.java:436) ".
     */
    public static String codeLocation(Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        // Only the top frame is used; getLineNumber can be negative when the line is unknown.
        return trace.length == 0 ? "" : "(" + trace[0].getFileName() + ":" + trace[0].getLineNumber() + ") ";
    }
}
