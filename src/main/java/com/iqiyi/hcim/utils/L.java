/*
 * Sends SDK log lines to android.util.Log under one shared tag, gated by a static flag that toggle
 * sets. Until toggle runs, only adf writes, under the plain tag "HCSDK".
 */
package com.iqiyi.hcim.utils;

import android.util.Log;

import com.iqiyi.hcim.proto.nano.ProtoPackets.QYOneMessage;

/**
 * The SDK's log. d/w/e print only while toggled on; adf always prints.
 */
public final class L {

    private static boolean enabled;
    private static String tag = "HCSDK";

    private L() {
    }

    /**
     * The suffix names the process, so that the logs of several processes stay apart.
     */
    public static void toggle(boolean enable, String suffix) {
        enabled = enable;
        // A null suffix keeps the plain tag; ":push" gives "HCSDK:push", the form
        // HCTools.getApplicationSuffix returns.
        tag = "HCSDK" + (suffix == null ? "" : suffix);
    }

    public static void adf(String format, Object... args) {
        // String.format runs on every call, and throws when the format does not match its
        // arguments.
        Log.d(tag, String.format(format, args));
    }

    public static void d(String message) {
        if (enabled) Log.d(tag, message);
    }

    public static void w(String message) {
        if (enabled) Log.w(tag, message);
    }

    public static void w(Throwable throwable) {
        if (enabled) Log.w(tag, throwable);
    }

    public static void e(String message) {
        if (enabled) Log.e(tag, message);
    }

    public static void e(String message, Throwable throwable) {
        if (enabled) Log.e(tag, message, throwable);
    }

    public static void printProtoSent(QYOneMessage oneMessage) {
        if (enabled) Log.d(tag, "proto sent, case " + oneMessage.getElementCase() + ": " + oneMessage.getElementId());
    }
}
