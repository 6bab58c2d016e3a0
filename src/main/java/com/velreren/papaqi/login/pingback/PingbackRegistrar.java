package com.velreren.papaqi.login.pingback;

import org.velreren.android.pingback.f;

public class PingbackRegistrar {
    public static void register() {
        f config = f.a();

        PingbackParamsProcessor pm = new PingbackParamsProcessor();

        config.a("http://msg.example/v5/alt/act", pm);

        config.b("/v5/alt/act", pm);
        config.b("/v5/mbd/act", pm);
    }
}
