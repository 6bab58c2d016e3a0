package com.velreren.papaqi.login.pingback;

import android.content.Context;
import android.support.annotation.NonNull;


/**
 * Desc:
 *      上下文数据，用户信息和设备信息等
 */
public class PingbackEnvImpl implements org.velreren.android.pingback.a.a_2 {
    @Override
    public String a() {
        return org.velreren.context.b_2.a();
    }

    @Override
    public String b() {
        return org.velreren.context.b_2.b();
    }

    @Override
    @NonNull
    public Context c() {
        return org.velreren.context.AppContext.appContext;
    }

    @Override
    public String d() {
        return PingbackParameters.getOsVersion();
    }

    @Override
    public String e() {
        return PingbackParameters.getPassportUid();
    }

    @Override
    public String f() {
        return PingbackParameters.getUserType();
    }

    @Override
    @NonNull
    public String g() {
        return org.velreren.context.constants.AppKeys.MKEY;
    }

    @Override
    public String h() {
        return org.velreren.context.AppContext.getQiyiId(this.c());
    }

    @Override
    public String i() {
        return org.velreren.context.b_2.e(this.c());
    }

    @Override
    public String j() {
        return org.velreren.context.AppContext.getAppVersion(this.c());
    }
}
