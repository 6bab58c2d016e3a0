/*
 * Gives fixed answers for optional features. isSessionReportEnabled always returns false, so every
 * check of it sees the feature off.
 */
package com.iqiyi.x_imsdk.core.config;

/**
 * Switches of optional features; no switch is turned on in this app.
 */
public final class FeatureSwitch {

    private FeatureSwitch() {
    }

    public static boolean isSessionReportEnabled() {
        return false;
    }
}
