/*
 * Installs one shared PingbackParamsProcessor as the filter for the default endpoint and for the
 * two /v5 act paths, so pingbacks to each get the same common fields.
 */
package com.velreren.papaqi.login.pingback;

import org.velreren.android.pingback.PingbackConfig;

public class PingbackRegistrar {
    public static void register() {
        PingbackConfig config = PingbackConfig.getInstance();

        PingbackParamsProcessor pm = new PingbackParamsProcessor();

        config.setDefault("http://msg.example/v5/alt/act", pm);

        config.register("/v5/alt/act", pm);
        config.register("/v5/mbd/act", pm);
    }
}
