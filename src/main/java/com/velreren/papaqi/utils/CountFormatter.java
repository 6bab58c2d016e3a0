/*
 * Turns counts and publish times into the short strings the feed shows; all output uses fixed US
 * formatting, so decimals use a point.
 */
package com.velreren.papaqi.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Counts and publish times as the feed shows them.
 */
public final class CountFormatter {

    private CountFormatter() {
    }

    /** Below 10000 the number itself; from 10000 on, tens of thousands with one decimal: 12345 gives "1.2w". */
    public static String format(long count) {
        if (count < 10000) {
            // Negative counts show as "0".
            return String.valueOf(Math.max(count, 0));
        }
        // Rounds to one decimal, so 99999 gives "10.0w", not "9.9w".
        return String.format(Locale.US, "%.1fw", count / 10000.0);
    }

    public static String formatCount(int count) {
        return format(count);
    }

    /**
     * publishTime in milliseconds since the epoch; delta, from the server, in milliseconds since
     * publishing. Under a minute "刚刚", under an hour "N分钟前", under a day "N小时前", then the date
     * ("MM-dd", or "yyyy-MM-dd" for another year).
     */
    public static String formatTime(long publishTime, long delta) {
        // The branch is chosen by delta alone; publishTime is only read past a day. Example:
        // 150000 gives 150000 / 60000 = 2, "2分钟前"; 7200000 gives "2小时前".
        if (delta < 60000) {
            return "刚刚";
        }
        if (delta < 3600000) {
            return delta / 60000 + "分钟前";
        }
        if (delta < 86400000) {
            return delta / 3600000 + "小时前";
        }
        Date date = new Date(publishTime);
        Calendar published = Calendar.getInstance();
        published.setTime(date);
        // Compared with the device's current year, so a post from last December shows its year.
        boolean thisYear = published.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd" : "yyyy-MM-dd", Locale.US).format(date);
    }
}
