package org.velreren.pluginlibrary.install;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the plugin framework's install settings: the directory plugins are downloaded to
 * and installed in (app_pluginapp in the app's data directory).
 */
public final class PluginInstallSettings {

    private PluginInstallSettings() {
    }

    public static File getPluginInstallDir(Context context) {
        return context.getDir("pluginapp", Context.MODE_PRIVATE);
    }
}
