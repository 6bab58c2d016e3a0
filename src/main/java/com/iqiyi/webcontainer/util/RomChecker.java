package com.iqiyi.webcontainer.util;

import org.velreren.basecore.utils.DeviceUtils;

public class RomChecker {
    /**
     * @return true : oppo vivo rom  false 其他ROM
     */
    public static boolean isVivoOrOppo() {
        // Case-sensitive substring match, so a model reading "VIVO" is not matched.
        return DeviceUtils.getMobileModel() != null && (DeviceUtils.getMobileModel().contains("vivo") || DeviceUtils.getMobileModel().contains("oppo"));
    }
}
