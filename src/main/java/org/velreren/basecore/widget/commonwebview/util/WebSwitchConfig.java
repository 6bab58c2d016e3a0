/*
 * One app-wide instance reads each named switch from PreferenceStore on every isEnabled call, so a
 * stored change counts at the next check with nothing cached here.
 */
package org.velreren.basecore.widget.commonwebview.util;

import android.content.Context;

import org.velreren.basecore.storage.prefs.PreferenceStore;

/**
 * The web container's switches, kept in the app's preferences under their names (the cloud
 * settings and the web debug tools' "switchList" edit them): on unless set to "0" or "false".
 */
public class WebSwitchConfig {

    private static WebSwitchConfig instance;
    private final Context context;

    private WebSwitchConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept, as its application context, and later calls return
     * that instance whatever context they pass.
     */
    public static synchronized WebSwitchConfig getInstance(Context context) {
        if (instance == null) {
            instance = new WebSwitchConfig(context);
        }
        return instance;
    }

    public boolean isEnabled(String name) {
        String value = PreferenceStore.getString(context, name, "1");
        // A missing key reads as "1", so an unset switch is on, "0" and "FALSE" are off, and "no"
        // is on.
        return !"0".equals(value) && !"false".equalsIgnoreCase(value);
    }
}
