/*
 * Keeps two process-wide identifiers, a session id and a visit id. Each is an empty string until
 * its refresh method runs, and afterwards a hash of the device id, the current time in
 * milliseconds and a random int. The two refreshes are independent, and the getters return the
 * latest value.
 */
package com.velreren.papaqi.statistics.session;

import com.velreren.papaqi.utils.AppInfoUtils;
import com.velreren.papaqi.utils.HashUtil;

import java.util.Random;

public class SessionIds {

    private static String sessionId = "";
    private static String visitId = "";

    public static void refreshSessionId() {
        sessionId = HashUtil.hash(AppInfoUtils.getDeviceId() + System.currentTimeMillis()
                + nextRandom());
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void refreshVisitId() {
        visitId = HashUtil.hash(AppInfoUtils.getDeviceId() + System.currentTimeMillis()
                + nextRandom());
    }

    public static String getVisitId() {
        return visitId;
    }

    public static int nextRandom() {
        return new Random().nextInt();
    }

}
