package com.iqiyi.passportsdk.interflow.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.iqiyi.passportsdk.interflow.core.CallerInfo;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the registry of partner apps (not in the first commit): it knows the partners in
 * PARTNERS. An installed caller on the list is trusted and has caller info (no icon: the page
 * shows the phone, and the app's name from the package manager); any other caller is refused.
 */
public class InterflowPackages {

    private static final List<String> PARTNERS = Arrays.asList("com.example.partner");

    public static boolean isTrustedCaller(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return PARTNERS.contains(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static CallerInfo getCallerInfo(String packageName) {
        return PARTNERS.contains(packageName) ? new CallerInfo() : null;
    }
}
