/*
 * Estimates the offset between the local clock and the server's, and currentTimeMillis adds it to
 * local time. Until sync succeeds the offset is 0; a failed call or a missing Date header keeps
 * the previous offset. sync blocks on network I/O for up to its 10 s timeouts.
 */
package com.iqiyi.hcim.utils;

import android.content.Context;

import com.iqiyi.hcim.http.EnvironmentHelper;

import org.velreren.net.Hosts;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * The IM service's clock: the offset to it is taken from the Date of its dispatcher's answer, and
 * message times are stamped with it.
 */
public final class StandardTimeUtils {

    private static volatile long offset;

    private StandardTimeUtils() {
    }

    public static void sync(Context context) {
        try {
            HttpURLConnection connection = Hosts.open(EnvironmentHelper.getBaseUrl() + "/im/address");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            long before = System.currentTimeMillis();
            connection.getResponseCode();
            long serverTime = connection.getDate();
            connection.disconnect();
            if (serverTime > 0) {
                // The Date is set against the middle of the request: before 1000, after 1400 and
                // Date 5000 give 5000 - 1200 = 3800 ms; Date has one-second precision.
                offset = serverTime - (before + System.currentTimeMillis()) / 2;
            }
        } catch (IOException e) {
            L.w("StandardTimeUtils sync: " + e);
        }
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
