/*
 * Checks network type, either as the NetworkType enum or as its ordinal int. The int variants
 * compare against enum ordinals and reject negative values first.
 */
package org.velreren.basecard.common.util;

import org.velreren.basecore.utils.NetworkType;

public final class NetworkStateUtils {

    /**
     * For example, -1 gives false, and so does OFF's ordinal; any other non-negative ordinal
     * counts as valid.
     */
    public static boolean isValidNetworkType(int netType) {
        return netType >= 0 && netType != NetworkType.OFF.ordinal();
    }

    public static boolean isNetworkAvailable(NetworkType netType) {
        return netType != null && netType != NetworkType.OFF;
    }

    /**
     * Only the 2G, 3G and 4G constants count as mobile; null gives false.
     */
    public static boolean isMobileNetwork(NetworkType netType) {
        return netType != null && (netType == NetworkType.MOBILE_4G || netType == NetworkType.MOBILE_3G || netType == NetworkType.MOBILE_2G);
    }

    public static boolean isMobileType(int netType) {
        return netType >= 0 && (netType == NetworkType.MOBILE_4G.ordinal() || netType == NetworkType.MOBILE_3G.ordinal() || netType == NetworkType.MOBILE_2G.ordinal());
    }

    public static boolean isWifiNetwork(NetworkType netType) {
        return netType == NetworkType.WIFI;
    }
}
