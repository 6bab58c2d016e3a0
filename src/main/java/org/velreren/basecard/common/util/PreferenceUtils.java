package org.velreren.basecard.common.util;

import org.velreren.basecore.utils.StringUtils;

public class PreferenceUtils {
    /**
     * Forwards key and i unchanged to StringUtils.toInt.
     */
    public static int getInt(final String key, int i) {
        return StringUtils.toInt(key, i);
    }
}
