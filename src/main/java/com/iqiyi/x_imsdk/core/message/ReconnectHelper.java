/*
 * Restarts the IM login through the HCLogin singleton. It first resets the repeat count, then
 * starts the restart asynchronously, so reconnect returns at once.
 */
package com.iqiyi.x_imsdk.core.message;

import com.iqiyi.hcim.core.im.HCLogin;

/**
 * Logs the user in again when the network is back.
 */
public final class ReconnectHelper {

    private ReconnectHelper() {
    }

    public static void reconnect() {
        HCLogin.INSTANCE.resetRepeatCount();
        HCLogin.INSTANCE.asyncRestart();
    }
}
