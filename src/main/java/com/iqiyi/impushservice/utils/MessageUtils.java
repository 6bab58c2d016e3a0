/*
 * Stores incoming push messages as JSON strings in their own preferences file under their decimal
 * id, tells global pushes apart by one id bit, and forwards legacy API events to PushStats.
 */
package com.iqiyi.impushservice.utils;

import android.content.Context;

import com.iqiyi.impushservice.log.PushLogger;
import com.iqiyi.impushservice.stats.PushStats;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.AppContext;

/**
 * The push messages: those that arrive are kept in the preferences STORE (key: push id, value:
 * {"appid", "message"}) until the push service answers them to the app they are for.
 */
public final class MessageUtils {

    public static final String STORE = "impush_messages";

    /**
     * Pushes sent to every device carry this bit in their id.
     */
    private static final long GLOBAL_FLAG = 1L << 62;

    private MessageUtils() {
    }

    public static boolean isGlobalMessage(long msgId) {
        return (msgId & GLOBAL_FLAG) != 0;
    }

    public static void saveMessage(Context context, String message, int appId, long msgId) {
        try {
            String entry = new JSONObject().put("appid", appId).put("message", message).toString();
            // A message arriving again with the same id overwrites its entry; on a JSONException
            // nothing is saved, only logged.
            context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(String.valueOf(msgId), entry).apply();
        } catch (JSONException e) {
            PushLogger.error("saveMessage " + e);
        }
    }

    public static String readDeviceId(Context context) {
        return AppContext.getDeviceId(context);
    }

    /**
     * A legacy push API event: its code, the app, its error code (0 none) and message.
     */
    public static void report(Context context, int code, short appId, int errorCode, String message) {
        // Numbers are sent as decimal strings under act=api.
        PushStats.send("act", "api", "code", String.valueOf(code), "appid", String.valueOf(appId),
                "err", String.valueOf(errorCode), "msg", message);
    }
}
