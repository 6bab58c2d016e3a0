package com.iqiyi.x_imsdk.core.event;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.x_imsdk.core.event.listener.BusinessListener;
import com.iqiyi.x_imsdk.core.util.LogUtil;

/**
 * What happens to the IM session (events 1003 conflict, 1004 session started, 1005 session
 * failed), logged; no part of this app listens to it, nor to a business's notices.
 */
public final class SdkEventCenter {

    private SdkEventCenter() {
    }

    public static void postEvent(int event) {
        LogUtil.info("SdkEventCenter", "event " + event);
    }

    public static BusinessListener getBusinessListener(String business) {
        return null;
    }

    public static HCConfig getConfig() {
        return HCSDK.INSTANCE.getConfig();
    }
}
