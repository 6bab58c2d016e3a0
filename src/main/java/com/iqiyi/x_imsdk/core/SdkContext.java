/*
 * Gives this layer the Android context held by the underlying IM SDK, reading it from the HCSDK
 * singleton on every call instead of keeping a copy.
 */
package com.iqiyi.x_imsdk.core;

import android.content.Context;

import com.iqiyi.hcim.core.im.HCSDK;

/**
 * The app context of the IM SDK this layer sits on (set by HCSDK.init).
 */
public final class SdkContext {

    private SdkContext() {
    }

    public static Context getContext() {
        return HCSDK.INSTANCE.getSDKContext();
    }
}
