/*
 * Supplies the pingback library with session, device, user and app details. Each value is read on
 * demand from the session id store, AppContext or PingbackParameters, so it reflects the moment of
 * the call. getDeviceId and getUid both return AppContext.getDeviceId for the same context, and
 * getPlatform returns the OS release string.
 */
package com.velreren.papaqi.login.pingback;

import android.content.Context;
import android.support.annotation.NonNull;


/**
 * Desc:
 *      上下文数据，用户信息和设备信息等
 */
public class PingbackEnvImpl implements org.velreren.android.pingback.context.PingbackContext {
    @Override
    public String getSessionId() {
        return com.velreren.papaqi.statistics.session.SessionIds.getSessionId();
    }

    @Override
    public String getDeviceId() {
        return org.velreren.context.AppContext.getDeviceId(this.getContext());
    }

    @Override
    @NonNull
    public Context getContext() {
        return org.velreren.context.AppContext.appContext;
    }

    @Override
    public String getPlatform() {
        return PingbackParameters.getOsVersion();
    }

    @Override
    public String getUserId() {
        return PingbackParameters.getPassportUid();
    }

    @Override
    public String getAgentType() {
        // Returns one of the codes "-1" to "4" computed by PingbackParameters.getUserType.
        return PingbackParameters.getUserType();
    }

    @Override
    @NonNull
    public String getAppId() {
        return org.velreren.context.constants.AppKeys.MKEY;
    }

    @Override
    public String getQyId() {
        return org.velreren.context.AppContext.getQiyiId(this.getContext());
    }

    @Override
    public String getUid() {
        return org.velreren.context.AppContext.getDeviceId(this.getContext());
    }

    @Override
    public String getAppVersion() {
        return org.velreren.context.AppContext.getAppVersion(this.getContext());
    }
}
