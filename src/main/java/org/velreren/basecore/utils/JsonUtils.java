/*
 * Reads values out of org.json objects and arrays without throwing. Each reader checks for a null
 * container first, then uses an opt* lookup, which returns the fallback instead of raising
 * JSONException. Most get* methods delegate to the read* ones, so changing readString, readArray
 * or readObject also changes getString, getJSONArray and getJSONObjectAt. createJSONObject is the
 * only writer, and it logs a bad pair rather than throwing.
 */
package org.velreren.basecore.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Null-safe JSON reads: a missing key, a wrong type or a null object gives the default ("", 0,
 * false or the given default; null for objects and arrays). The get* and read* forms are the names
 * the callers use.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** Pairs keys with values by position; extra keys or values are ignored. */
    public static JSONObject createJSONObject(List<String> keys, List<?> values) {
        JSONObject json = new JSONObject();
        // Only the shorter list's length is used: keys a, b, c with values 1, 2 give {a:1, b:2}. A
        // repeated key keeps the later value.
        int n = Math.min(keys.size(), values.size());
        for (int i = 0; i < n; i++) {
            // A pair that put rejects is logged and skipped, and the loop goes on with the
            // remaining pairs.
            try {
                json.put(keys.get(i), values.get(i));
            } catch (JSONException e) {
                ExceptionLogger.log(e);
            }
        }
        return json;
    }

    public static String readString(JSONObject json, String key) {
        return readString(json, key, "");
    }

    public static String readString(JSONObject json, String key, String defValue) {
        // isNull is true both for a missing key and for a JSON null, so both give defValue before
        // optString is reached.
        return json == null || key == null || json.isNull(key) ? defValue : json.optString(key, defValue);
    }

    public static JSONArray readArray(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    public static JSONObject readObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static String getString(JSONObject json, String key) {
        return readString(json, key);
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
        return readArray(json, key);
    }

    public static JSONObject getJSONObjectAt(JSONArray array, int index) {
        return readObject(array, index);
    }

    public static Object getObjectAt(JSONArray array, int index) {
        // Unlike readObject, this returns the element whatever its type, and null for an index
        // outside the array.
        return array == null ? null : array.opt(index);
    }
}
