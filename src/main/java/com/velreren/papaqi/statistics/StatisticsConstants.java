/*
 * Constant holder that cannot be instantiated; P1_FEED and P1_H5 hold the same value, so p1 does
 * not tell the two sources apart.
 */
package com.velreren.papaqi.statistics;

/**
 * Values the statistics and shared links carry: the platform (p1) of links shared from a feed
 * and of H5 pages, and the login page's rpage.
 */
public final class StatisticsConstants {

    public static final String P1_FEED = "202_22_222";

    public static final String P1_H5 = "202_22_222";

    public static final String PAGE_LOGIN = "ppq_login";

    private StatisticsConstants() {
    }
}
