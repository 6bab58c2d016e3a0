/*
 * Stores one AppLoginInfo as a JSON string under "login_info", converted by Gson. Both methods are
 * synchronized on the single instance, so within this process a load never runs in the middle of a
 * save; apply then writes to disk in the background.
 */
package com.iqiyi.impushservice.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.iqiyi.impushservice.model.AppLoginInfo;

/**
 * Keeps the apps registered for push (AppLoginInfo, as JSON in the preferences "impush_apps").
 */
public class PushAppStore {

    private static final PushAppStore INSTANCE = new PushAppStore();
    /**
     * Gson keeps no per-call state, so one instance serves every call.
     */
    private final Gson gson = new Gson();

    public static PushAppStore getInstance(Context context) {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("impush_apps", Context.MODE_PRIVATE);
    }

    /**
     * What was saved, or an empty list before the first save.
     */
    public synchronized AppLoginInfo loadLoginInfo(Context context) {
        String json = prefs(context).getString("login_info", null);
        // A missing value gives a new AppLoginInfo, so callers get an object before the first
        // save.
        return json == null ? new AppLoginInfo() : gson.fromJson(json, AppLoginInfo.class);
    }

    public synchronized void saveLoginInfo(Context context, AppLoginInfo loginInfo) {
        prefs(context).edit().putString("login_info", gson.toJson(loginInfo)).apply();
    }
}
