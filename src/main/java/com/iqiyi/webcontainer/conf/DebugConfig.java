/*
 * Keeps the Chrome remote-debugging switch and a set of named string switches in preferences, and
 * turns them into JSON for the debug tool connection. setChromeDebugEnabled changes the WebView
 * debugging flag and copies it into a static field, which isChromeDebugEnabled and getSwitchList
 * read. saveSwitch stores a value under a name, and getSwitchList reads a fixed set of keys back.
 * The two report methods each send a one-element JSON array through DebugToolClient, and only
 * while it is connected.
 */
package com.iqiyi.webcontainer.conf;

import android.os.Build;
import android.webkit.WebView;

import java.util.Arrays;

import org.json.JSONArray;
import org.velreren.basecore.storage.prefs.PreferenceStore;
import org.velreren.basecore.utils.JsonUtils;
import org.velreren.context.AppContext;

public class DebugConfig {

    /**
     * Changes only when the platform call runs, so it stays false on devices below KitKat. It is
     * in memory only and goes back to false when the process restarts.
     */
    private static boolean chromeDebugEnabled = false;

    /**
     * Returns the state that actually took effect: below API 19, passing true returns false and
     * neither the WebView nor the field changes.
     */
    public static boolean setChromeDebugEnabled(boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enabled);
            chromeDebugEnabled = enabled;
        } else {
            enabled = false;
        }
        return enabled;
    }

    public static boolean isChromeDebugEnabled() {
        return chromeDebugEnabled;
    }

    public static void saveSwitch(String name, String status){
        PreferenceStore.save(AppContext.appContext, name, status);
    }

    public static String getSwitchList(){
        JSONArray array = new JSONArray();
        final String EMPTY_VALUE = "";
        final String[] keys = {" APP_WHITE_LIST", "_NC_WEB_CONVERT_NATIVE_VIDEO",
                "_NC_WEB_OFFLINE", "_NC_INSIDE_APPSTORE", "_NC_WEB_WAKE_WHILE_LIST", "_NC_NATIVE_API_WHITE_LIST",
                "_NC_WEB_WHITE_LIST", "_NC_WEB_OFFLINE_WHILE_LIST", "_NC_WEB_LOAD_URL_LIST"};
        for (String key : keys) {
            // A key that was never saved reads back as an empty string, so every key still gets an
            // entry rather than being skipped.
            array.put(JsonUtils.createJSONObject(Arrays.asList("name", "value"), Arrays.asList(key, PreferenceStore.getString(AppContext.appContext, key, EMPTY_VALUE))));
        }
        // Added last and read from the static field rather than from preferences, so a saved
        // "enableChromeDebug" preference is not what appears here.
        array.put(JsonUtils.createJSONObject(Arrays.asList("name", "value"), Arrays.asList("enableChromeDebug", isChromeDebugEnabled())));
        return array.toString();
    }

    public static void reportSwitchEvent(String type, int state, String msg){
        // When the client is not connected the event is dropped, not queued.
        if (DebugToolClient.getInstance().isConnected()) {
            DebugToolClient.getInstance().sendWebPageInfo(new JSONArray().put(JsonUtils.createJSONObject(Arrays.asList("name", "type", "value"),
                    Arrays.asList(type, state, msg))).toString());
        }
    }

    public static void reportSwitchValue(String name, String value){
        if (DebugToolClient.getInstance().isConnected()) {
            DebugToolClient.getInstance().sendWebPageInfo(new JSONArray().put(JsonUtils.createJSONObject(Arrays.asList("name", "value"),
                    Arrays.asList(name, value))).toString());
        }
    }

}
