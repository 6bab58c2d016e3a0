package com.velreren.papaqi.login.pingback;

import android.support.annotation.NonNull;

import java.util.Map;

import org.velreren.android.pingback.h;

public class PingbackParamsProcessor extends org.velreren.android.pingback.b.a_2 {
    @SuppressWarnings("all")
    @Override
    public boolean a(@NonNull Map<String, String> maps) {
        org.velreren.android.pingback.a.a_2 config = h.b();
        String currentTime = String.valueOf(System.currentTimeMillis());
        a(maps, "p1", PingbackParameters.getPlatformCode(config.c()));
        a(maps, "u", config.b());
        a(maps, "pu", config.e());
        a(maps, "v", config.j());
        a(maps, "rn", currentTime);
        a(maps, "de", config.a());
        a(maps, "hu", config.f());
        a(maps, "mkey", config.g());
        a(maps, "stime", currentTime);
        a(maps, "mod", config.d());
        a(maps, "ua_model", PingbackParameters.getModel());
        a(maps, "qyidv2", config.h());
        return true;
    }
}
