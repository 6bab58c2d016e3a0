/*
 * Process-wide singleton over Context.getSharedPreferences in private mode. The static save and
 * getString go through getInstance. All writes go to the default file, while the three-argument
 * getString can read another file. Writes use apply(), so they show up in memory at once and reach
 * disk later.
 */
package org.velreren.basecore.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings, kept in SharedPreferences: the "default_sharePreference" file
 * unless a call names another.
 */
public class PreferenceStore {

    private static final String DEFAULT_FILE = "default_sharePreference";
    private static PreferenceStore instance;
    private final Context context;

    private PreferenceStore(Context context) {
        // Keeps the application context where there is one, so the singleton doesn't hold an
        // activity. The first caller's context is kept for the life of the process.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public static void save(Context context, String key, String value) {
        getInstance(context).putString(key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return getInstance(context).getString(key, defValue, DEFAULT_FILE);
    }

    public void putString(String key, String value) {
        prefs(DEFAULT_FILE).edit().putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        prefs(DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue, String fileName) {
        return prefs(fileName).getString(key, defValue);
    }

    private SharedPreferences prefs(String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
