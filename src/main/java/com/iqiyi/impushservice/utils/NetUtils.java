/*
 * Describes the active network for push statistics: a network that is only connecting, or no
 * connectivity service, counts as none, giving 0 or "none".
 */
package com.iqiyi.impushservice.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtils {

    private NetUtils() {
    }

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 mobile, 3 other.
     */
    public static int getNetType(Context context) {
        NetworkInfo info = active(context);
        if (info == null) return 0;
        // Types other than Wi-Fi and mobile, such as Ethernet or Bluetooth, fall to 3.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * The active network's type name ("WIFI", "MOBILE" ...), "none" without one.
     */
    public static String getNetInfo(Context context) {
        NetworkInfo info = active(context);
        // Uses the same connected check as getNetType(), so the two agree on when there is no
        // network.
        return info == null ? "none" : info.getTypeName();
    }
}
