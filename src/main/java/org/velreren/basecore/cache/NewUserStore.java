/*
 * Stores the new-user answer as raw JSON text in a private preferences file under one key.
 * getCache parses it back into a flat string map on each call.
 */
package org.velreren.basecore.cache;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/** The cached new-user answer (a JSON object such as {"isnew":"1"}), kept in preferences. */
public class NewUserStore {

    private static final String FILE = "new_user_cache";
    private static final String KEY = "cache";

    /** The cached values, or null when nothing is cached. */
    public static HashMap<String, String> getCache(Context context) {
        String json = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "");
        // Both a missing key and a stored "" read as nothing cached.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns every value into text, so a number 1 becomes "1" and a nested
                // object becomes its JSON text.
                map.put(key, object.optString(key));
            }
            return map;
        } catch (JSONException e) {
            // Stored text that is not a JSON object is treated like an empty cache.
            return null;
        }
    }

    /** Replaces the cache; "" clears it. */
    public static void setCache(Context context, String json) {
        // apply writes in the background, but a getCache call right after it already sees the new
        // value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, json).apply();
    }
}
