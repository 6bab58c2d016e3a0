/*
 * Builds push pingbacks: each report() overload names its event in "act" and passes name/value
 * pairs to send(), which adds them to the pingback queue.
 */
package com.iqiyi.impushservice.stats;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManagerWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The push client's statistics, sent as pingbacks (t=push) through the app's pingback queue.
 */
public final class PushStats {

    private PushStats() {
    }

    /**
     * A registration's result code.
     */
    public static void report(String code, String appId, String appVer, String deviceId, boolean im, String token) {
        send("act", "register", "code", code, "appid", appId, "app_ver", appVer, "deviceid", deviceId,
                "im", String.valueOf(im), "token", token);
    }

    /**
     * A refused connect.
     */
    public static void report(String code, String deviceId, String token, boolean im) {
        send("act", "connect", "code", code, "deviceid", deviceId, "token", token, "im", String.valueOf(im));
    }

    /**
     * A received push (code 0) or a push that could not be read (code below 0).
     */
    public static void report(int code, String deviceId, String netInfo, int type, boolean im, String token, long netTime) {
        send("act", "receive", "code", String.valueOf(code), "deviceid", deviceId, "net", netInfo,
                "type", String.valueOf(type), "im", String.valueOf(im), "token", token, "ts", String.valueOf(netTime));
    }

    public static void send(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        // Put first so "t" leads the parameters; a caller passing "t" again would replace its
        // value but keep that first position, as LinkedHashMap keeps the order of first insertion.
        params.put("t", "push");
        // Arguments must come as name, value pairs: an odd count makes keyValues[i + 1] throw
        // ArrayIndexOutOfBoundsException, and a repeated name keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        PingbackManagerWrapper.add(Pingback.obtain(params));
    }
}
