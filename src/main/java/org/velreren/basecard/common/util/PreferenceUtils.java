package org.velreren.basecard.common.util;

import org.velreren.basecore.utils.StringUtils2;

public class PreferenceUtils {
    /**
     * Forwards key and i unchanged to StringUtils2.toInt.
     */
    public static int getInt(final String key, int i) {
        return StringUtils2.toInt(key, i);
    }
}
