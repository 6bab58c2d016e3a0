/*
 * Every read and write goes through getPreferences, which picks the given context or the
 * Application, and the named file or the default one. Reads return defValue when no preferences
 * are available, and writes go through edit, which returns null in that case. The get, set, put
 * and typed get* overloads are aliases that differ only in whether they accept a file name;
 * contains, remove and putLong always use the default file. A value must be read with the type it
 * was written with.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.basecore.app.AppGlobals;

/**
 * Typed reads and writes of SharedPreferences. Without a file name the app's default file is used.
 * Without a context (callers running before the Application is set) reads give the default and
 * writes are dropped. Writes are applied asynchronously.
 */
public final class SharedPreferencesHelper {

    private SharedPreferencesHelper() {
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        Context ctx = context != null ? context : AppGlobals.application;
        if (ctx == null) {
            return null;
        }
        // packageName + "_preferences" is the file name Android uses for the default shared
        // preferences, so unnamed reads and writes share that file with PreferenceManager.
        return ctx.getSharedPreferences(name != null ? name : ctx.getPackageName() + "_preferences",
                Context.MODE_PRIVATE);
    }

    /**
     * A null editor makes every writer drop its write silently.
     */
    private static SharedPreferences.Editor edit(Context context, String name) {
        SharedPreferences sp = getPreferences(context, name);
        return sp == null ? null : sp.edit();
    }

    /**
     * The overload is chosen by the type of defValue: true picks the boolean reader, 0 the int
     * reader and "" the String reader. None of them converts between types.
     */
    public static boolean get(Context context, String key, boolean defValue) {
        return get(context, key, defValue, null);
    }

    public static int get(Context context, String key, int defValue) {
        return get(context, key, defValue, null);
    }

    public static String get(Context context, String key, String defValue) {
        return getString(context, key, defValue, null);
    }

    public static boolean get(Context context, String key, boolean defValue, String name) {
        SharedPreferences sp = getPreferences(context, name);
        // SharedPreferences throws ClassCastException when the key holds another type, for example
        // an int read through getBoolean.
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static int get(Context context, String key, int defValue, String name) {
        SharedPreferences sp = getPreferences(context, name);
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static String get(Context context, String key, String defValue, String name) {
        return getString(context, key, defValue, name);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context, key, defValue, null);
    }

    public static int getInt(Context context, String key, int defValue) {
        return get(context, key, defValue, null);
    }

    public static int getInt(Context context, String key, int defValue, String name) {
        return get(context, key, defValue, name);
    }

    /**
     * There is no put form for long that takes a file name, because putLong writes only to the
     * default file.
     */
    public static long getLong(Context context, String key, long defValue) {
        return getLong(context, key, defValue, null);
    }

    public static long getLong(Context context, String key, long defValue, String name) {
        SharedPreferences sp = getPreferences(context, name);
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getString(context, key, defValue, null);
    }

    public static String getString(Context context, String key, String defValue, String name) {
        SharedPreferences sp = getPreferences(context, name);
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    /**
     * Only the default file is consulted, so a key written under a named file is not seen here.
     */
    public static boolean contains(Context context, String key) {
        SharedPreferences sp = getPreferences(context, null);
        return sp != null && sp.contains(key);
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = edit(context, null);
        if (editor != null) {
            // apply updates the in-memory values at once and writes the file in the background, so
            // a read right after it already sees the change.
            editor.remove(key).apply();
        }
    }

    public static void set(Context context, String key, boolean value) {
        putBoolean(context, key, value, null);
    }

    /**
     * All int writes, putInt included, end in the four-argument set below.
     */
    public static void set(Context context, String key, int value) {
        set(context, key, value, null);
    }

    public static void set(Context context, String key, String value) {
        putString(context, key, value, null);
    }

    public static void set(Context context, String key, boolean value, String name) {
        putBoolean(context, key, value, name);
    }

    public static void set(Context context, String key, int value, String name) {
        SharedPreferences.Editor editor = edit(context, name);
        if (editor != null) {
            editor.putInt(key, value).apply();
        }
    }

    public static void set(Context context, String key, String value, String name) {
        putString(context, key, value, name);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        putBoolean(context, key, value, null);
    }

    /**
     * Boolean writes through both set and putBoolean arrive here.
     */
    public static void putBoolean(Context context, String key, boolean value, String name) {
        SharedPreferences.Editor editor = edit(context, name);
        if (editor != null) {
            editor.putBoolean(key, value).apply();
        }
    }

    public static void putInt(Context context, String key, int value) {
        set(context, key, value, null);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = edit(context, null);
        if (editor != null) {
            editor.putLong(key, value).apply();
        }
    }

    public static void putString(Context context, String key, String value) {
        putString(context, key, value, null);
    }

    /**
     * A null value removes the key, because the SharedPreferences editor treats a null string that
     * way.
     */
    public static void putString(Context context, String key, String value, String name) {
        SharedPreferences.Editor editor = edit(context, name);
        if (editor != null) {
            editor.putString(key, value).apply();
        }
    }
}
