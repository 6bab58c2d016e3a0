/*
 * Reads configuration values from one private preferences file through a single, lazily built and
 * synchronized instance. Values come back as text, either one at a time or all together as JSON.
 */
package org.velreren.android.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/** The app's configuration values by key, kept in the "app_config" preferences. */
public class ConfigManager {

    private static ConfigManager instance;
    private final SharedPreferences prefs;

    private ConfigManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager(context);
        }
        return instance;
    }

    /** The value for the key, "" when unset. */
    public String getValue(String key) {
        // String.valueOf turns any stored type into text: a stored int 3 returns "3", and a stored
        // boolean true returns "true".
        return String.valueOf(prefs.getAll().containsKey(key) ? prefs.getAll().get(key) : "");
    }

    /** All values as one JSON object's text. */
    public String getValues() {
        return new JSONObject(prefs.getAll()).toString();
    }
}
