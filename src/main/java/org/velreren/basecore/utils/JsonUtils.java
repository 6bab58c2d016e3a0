package org.velreren.basecore.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Null-safe JSON reads: a missing key, a wrong type or a null object gives the default.
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    /** Pairs keys with values by position; extra keys or values are ignored. */
    public static JSONObject createJSONObject(List<String> keys, List<?> values) {
        JSONObject json = new JSONObject();
        int n = Math.min(keys.size(), values.size());
        for (int i = 0; i < n; i++) {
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
        return json == null || key == null || json.isNull(key) ? defValue : json.optString(key, defValue);
    }

    public static JSONArray readArray(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    public static JSONObject readObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }
}
