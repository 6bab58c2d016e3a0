package org.velreren.basecard.common.util;

import org.velreren.basecore.utils.IntUtils;

public class PreferenceUtils {
    /**
     * Forwards key and i unchanged to IntUtils.getInt.
     */
    public static int getInt(final String key, int i) {
        return IntUtils.getInt(key, i);
    }
}
