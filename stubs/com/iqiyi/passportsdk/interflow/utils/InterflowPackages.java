package com.iqiyi.passportsdk.interflow.utils;

import android.content.Context;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;

/**
 * Stand-in for the registry of partner apps (not in the first commit): no app is a trusted
 * caller, and none has caller info.
 */
public class InterflowPackages {

    public static boolean isTrustedCaller(Context context, String packageName) {
        return false;
    }

    public static CallerInfo getCallerInfo(String packageName) {
        return null;
    }
}
