/*
 * Fills the common pingback fields into each outgoing parameter map from the configured
 * PingbackContext and PingbackParameters. Every write goes through putIfAbsent, so fields the
 * caller already set are kept, and filter always returns true.
 */
package com.velreren.papaqi.login.pingback;

import android.support.annotation.NonNull;

import java.util.Map;

import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.android.pingback.filter.BaseFilter;

public class PingbackParamsProcessor extends BaseFilter {
    @SuppressWarnings("all")
    @Override
    public boolean filter(@NonNull Map<String, String> maps) {
        PingbackContext config = PingbackManagerWrapper.getConfig();
        // One timestamp is read and used for both rn and stime, so the two always match within a
        // pingback.
        String currentTime = String.valueOf(System.currentTimeMillis());
        // p1 uses the config's context; PingbackParameters substitutes the application context
        // when it is null.
        putIfAbsent(maps, "p1", PingbackParameters.getPlatformCode(config.getContext()));
        putIfAbsent(maps, "u", config.getDeviceId());
        putIfAbsent(maps, "pu", config.getUserId());
        putIfAbsent(maps, "v", config.getAppVersion());
        putIfAbsent(maps, "rn", currentTime);
        putIfAbsent(maps, "de", config.getSessionId());
        putIfAbsent(maps, "hu", config.getAgentType());
        putIfAbsent(maps, "mkey", config.getAppId());
        putIfAbsent(maps, "stime", currentTime);
        putIfAbsent(maps, "mod", config.getPlatform());
        putIfAbsent(maps, "ua_model", PingbackParameters.getModel());
        putIfAbsent(maps, "qyidv2", config.getQyId());
        return true;
    }
}
