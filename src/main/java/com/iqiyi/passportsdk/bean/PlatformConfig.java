/*
 * Answers a fixed true, so QQ sign-in is always offered.
 */
package com.iqiyi.passportsdk.bean;

/**
 * Which third-party platforms this build offers for sign-in.
 */
public class PlatformConfig {

    public static boolean isQQEnabled() {
        return true;
    }
}
