/*
 * Static checks on a single Pingback. isValid requires a non-null batch type, send policy and
 * method. shouldIgnore returns false for every record. isAltAct matches one fixed URL together
 * with bstp "3".
 */
package org.velreren.android.pingback.internal;

import android.support.annotation.NonNull;

import org.velreren.android.pingback.Pingback;

/**
 * 数据及状态校验
 */
public class PingbackValidator {

    private static final String ALT_ACT_URL = "http://msg.example/v5/alt/act";

    /**
     * 是否为发往 alt/act 地址且 bstp 为 3 的 Pingback
     */
    public static boolean isAltAct(Pingback pingback) {
        // A null pingback yields false before the URL or params are read.
        return pingback != null && ALT_ACT_URL.equals(pingback.getUrl())
                && ("3".equals(pingback.getParams().get("bstp")));
    }

    /**
     * Pingback 记录是否应忽略
     * True 表示应该是忽略这条 Pingback 记录
     */
    public static boolean shouldIgnore(@NonNull Pingback pingback) {
        return false;
    }

    public static boolean isValid(Pingback pingback) {
        return pingback != null && pingback.getBatchType() != null
                && pingback.getSendPolicy() != null
                && pingback.getMethod() != null;
    }
}
