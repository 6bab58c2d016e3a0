/*
 * Returns the stored skin-used flag, or "-1" in restricted run mode without reading preferences;
 * otherwise reads SP_KEY_QY_SKIN_USED from QIYI_SKIN, passing "-1" as fallback.
 */
package org.velreren.video.qyskin.usage;

import org.velreren.basecore.utils.SharedPreferencesHelper;
import org.velreren.context.AppContext;
import org.velreren.context.mode.RunModeProvider;

public class SkinUsage {
    public static String getUsedFlag() {
        return RunModeProvider.isRestrictedMode()
                ? "-1"
                : SharedPreferencesHelper.getString(AppContext.appContext,
                "SP_KEY_QY_SKIN_USED", "-1", "QIYI_SKIN");
    }
}
