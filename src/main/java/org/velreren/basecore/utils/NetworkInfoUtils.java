/*
 * Classifies the current connection. getNetworkInfo returns the active connection only when it is
 * connected, and getNetworkType maps it onto NetworkType, first by transport and then, for mobile,
 * by radio subtype. The other methods are views of that one result (a boolean, a numeric string,
 * an alias), so they always agree with each other.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The active connection and its kind. Any failure to read it (no context, no permission) counts
 * as no connection.
 */
public final class NetworkInfoUtils {

    private NetworkInfoUtils() {
    }

    /** The active connection if it is connected, else null. */
    public static NetworkInfo getNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return getNetworkInfo(context) != null;
    }

    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        if (info == null) {
            return NetworkType.OFF;
        }
        // Every connected transport other than mobile is reported as WIFI, not only Wi-Fi itself.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetworkType.MOBILE_4G;
            // Subtypes not listed above land here, so any unrecognised radio counts as 3G.
            default:
                return NetworkType.MOBILE_3G;
        }
    }

    public static NetworkType getNetworkStatus(Context context) {
        return getNetworkType(context);
    }

    /** The kind as a number for request parameters: "0" none, "1" wifi, "2" 2G, "3" 3G, "4" 4G. */
    public static String getNetType(Context context) {
        // Uses the enum ordinal, so LTE gives MOBILE_4G, ordinal 4, and the text "4". Reordering
        // NetworkType changes these values.
        return String.valueOf(getNetworkType(context).ordinal());
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkType type = getNetworkType(context);
        return type != NetworkType.OFF && type != NetworkType.WIFI;
    }
}
