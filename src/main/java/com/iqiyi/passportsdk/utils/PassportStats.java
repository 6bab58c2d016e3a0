/*
 * Builds the pingback's fields in a LinkedHashMap, so they keep the order t, rseat, rpage, extra,
 * then queues the pingback with PingbackManagerWrapper.
 */
package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManagerWrapper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The passport pages' statistics, queued as pingbacks: sendPingback(rpage) is a page shown (t=22),
 * sendPingback(rseat, rpage) a click on rseat in rpage (t=20); further values go along as extra.
 */
public class PassportStats {

    public static void sendPingback(String name, String... more) {
        Map<String, String> params = new LinkedHashMap<>();
        if (more.length == 0) {
            params.put("t", "22");
            params.put("rpage", name);
        } else {
            params.put("t", "20");
            params.put("rseat", name);
            params.put("rpage", more[0]);
            if (more.length > 1) {
                // Values after rpage are joined with commas: sendPingback("ok", "login", "a", "b")
                // gives rseat ok, rpage login and extra "a,b".
                params.put("extra", TextUtils.join(",", Arrays.copyOfRange(more, 1, more.length)));
            }
        }
        PingbackManagerWrapper.add(Pingback.obtain(params));
    }

    /** The one-tap mobile login page's outcome: 0 submitted, 1 closed. */
    public static void sendMobileLoginStat(int result) {
        // For example, 1 sends a click with rseat quick_login_1 on rpage quick_login.
        sendPingback("quick_login_" + result, "quick_login");
    }
}
