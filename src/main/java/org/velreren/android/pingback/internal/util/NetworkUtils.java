/*
 * Reports network availability by passing the context to NetworkInfoUtils.isNetworkAvailable.
 */
package org.velreren.android.pingback.internal.util;

import android.content.Context;

import org.velreren.basecore.utils.NetworkInfoUtils;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context ctx) {
        return NetworkInfoUtils.isNetworkAvailable(ctx);
    }
}
