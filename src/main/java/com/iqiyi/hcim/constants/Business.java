/*
 * Static helper that turns a business name that may be null into a string fit to report.
 */
package com.iqiyi.hcim.constants;

/**
 * Names of the businesses that share the IM connection, for reports.
 */
public final class Business {

    private Business() {
    }

    /**
     * The config's business as reported; "" when none is set.
     */
    public static String nameOf(String business) {
        return business == null ? "" : business;
    }
}
