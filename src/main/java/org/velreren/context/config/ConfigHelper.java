/*
 * One static call passes the context to ConfigManager's instance and returns its values unchanged.
 */
package org.velreren.context.config;

import android.content.Context;

import org.velreren.android.config.ConfigManager;

public class ConfigHelper {

    /** The app's configuration as JSON text, handed to the plugin processes. */
    public static String getConfigValue(Context context) {
        return ConfigManager.getInstance(context).getValues();
    }
}
