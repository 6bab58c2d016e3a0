/*
 * Plugin debugging counts as on only when the library debug flag and debugEnabled are both true.
 */
package org.velreren.android.plugin.debug;

import org.velreren.pluginlibrary.utils.PluginLog;

public class PluginDebug {

    // 插件调试开关
    public static boolean debugEnabled = false;

    public static boolean isDebugEnabled() {
        return PluginLog.isDebug() && debugEnabled;
    }
}
