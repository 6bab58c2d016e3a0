package com.velreren.papaqi.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads of server JSON that never throw: a null object, a missing key or a wrong type gives "",
 * 0, false (or the given default), or null for objects and arrays.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static String getString(JSONObject json, String key) {
        return json == null || json.isNull(key) ? "" : json.optString(key, "");
    }

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defValue) {
        return json == null ? defValue : json.optBoolean(key, defValue);
    }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getJSONObjectAt(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static Object getObjectAt(JSONArray array, int index) {
        return array == null ? null : array.opt(index);
    }
}
