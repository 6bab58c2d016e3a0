/*
 * Reports whether the v2 download-management feature is on by reading an integer from shared
 * preferences, using the context held by CommunicationManager.
 */
package org.velreren.video.module.download.exbean;

import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.video.module.icommunication.CommunicationManager;

public class DownloadSwitch {

    private static final String DOWNLOAD_MM_V2_CURRENT = "DOWNLOAD_MM_V2_CURRENT";

    private static int intZero = 0;// 关闭下载管理v2功能

    private static int intOne = 1; // 开启下载管理V2功能

    private static boolean enabledFlag = false;

    private static boolean newEnabledFlag = false;

    /**
     * A stored 1 yields true, and so does no stored value, since the default is 1. Any other
     * number, for example 0, yields false.
     */
    public static boolean isMmV2Enabled() {
        // 未配置时默认为 1，即开启
        if (SharedPreferencesHelper.getInt(CommunicationManager.getInstance().getContext(), DOWNLOAD_MM_V2_CURRENT, 1) == 1) {

            return true;
        } else {
            return false;
        }
    }

}
