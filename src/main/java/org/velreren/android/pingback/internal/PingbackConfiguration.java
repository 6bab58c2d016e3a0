/*
 * Reads the pingback on/off switch and the size and count limits from shared preferences on every
 * call, falling back to built-in defaults.
 */
package org.velreren.android.pingback.internal;

import android.content.Context;

import org.velreren.android.pingback.internal.util.PingbackLog;
import org.velreren.basecore.utils.SharedPreferencesHelper;

/**
 * 配置类
 */
public class PingbackConfiguration {

    private static final String TAG = "PingbackManager.PingbackConfiguration";

    /**
     * 默认 Pingback 尺寸上限（以Kb为单位）
     */
    private static final int KEY_LIMIT_BODY_SIZE = 500;

    /**
     * Pingback 尺寸上限（配置值表示以Kb为单位）
     */
    public static int getBodyLimit(Context context) {
        // A configured 200 yields 204800 bytes; zero, a negative value, or a product that wraps to
        // zero or below returns the default 512000.
        int bodySize = SharedPreferencesHelper.getInt(context, "limit_body_size", KEY_LIMIT_BODY_SIZE) * 1024;
        return bodySize <= 0 ? KEY_LIMIT_BODY_SIZE * 1024 : bodySize;
    }

    /**
     * 检查 Pingback 是否启用
     */
    public static boolean isEnabled(Context context) {
        // Only an explicit 0 disables sending; a missing key reads as 1, and any other value
        // leaves it on.
        if (SharedPreferencesHelper.getInt(context, "card_pingback", 1) == 0) {
            PingbackLog.error(TAG, "Pingback off return ..........");
            return false;
        }

        return true;
    }

    /**
     * 默认 Pingback 条数阈值
     */
    private static final int DEFAULT_MIN_SIZE = 20;

    /**
     * Pingback 条数阈值，配置值不大于 0 时使用默认值
     */
    public static int getLimitNum(Context context) {
        int limitNum = SharedPreferencesHelper.getInt(context, "pingback_limitNum", DEFAULT_MIN_SIZE);
        return limitNum > 0 ? limitNum : DEFAULT_MIN_SIZE;
    }
}
