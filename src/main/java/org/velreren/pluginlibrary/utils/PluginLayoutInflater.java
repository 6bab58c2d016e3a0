/*
 * Returns the given context itself through getHostContext, so callers inflate with the same
 * context they passed in.
 */
package org.velreren.pluginlibrary.utils;

import android.content.Context;

/** Gives the context whose inflater finds the card layouts; host and plugin are one app here. */
public class PluginLayoutInflater {

    public static Context getTransformedLayoutInflater(Context context) {
        return ContextUtils.getHostContext(context);
    }
}
