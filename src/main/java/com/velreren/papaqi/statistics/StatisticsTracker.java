/*
 * Hands out PingbackBuilder instances whose subclass Event supplies the builder's two hooks:
 * validate, which decides whether an event counts, and appendExtra, which queues it for its url.
 * obtain and createPingback differ only in that the latter presets the business.
 */
package com.velreren.papaqi.statistics;

import android.text.TextUtils;

import com.velreren.papaqi.statistics.event.PingbackBuilder;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManagerWrapper;

import java.util.LinkedHashMap;

/**
 * The app's statistics events. send() queues the event's params as a pingback to the collector of
 * its business ("act" goes to http://msg.example/v5/alt/act), sent at once with the common params
 * PingbackRegistrar registers. An event without a business goes to the default pingback url.
 */
public class StatisticsTracker {

    private static final String COLLECTOR = "http://msg.example/v5/alt/";

    private static final StatisticsTracker INSTANCE = new StatisticsTracker();

    public static StatisticsTracker getInstance() {
        return INSTANCE;
    }

    public static PingbackBuilder obtain() {
        // A new builder per call, so events never share params.
        return new Event();
    }

    public PingbackBuilder createPingback(String business) {
        return obtain().setBusiness(business);
    }

    private static class Event extends PingbackBuilder {

        @Override
        protected boolean validate() {
            // An event whose type is null or empty fails validation.
            return !TextUtils.isEmpty(type);
        }

        @Override
        protected void appendExtra(String business, LinkedHashMap<String, String> params) {
            // A null or empty business passes a null url, which falls back to the default;
            // business "act" appends act to COLLECTOR.
            PingbackManagerWrapper.add(Pingback.obtain(TextUtils.isEmpty(business) ? null : COLLECTOR + business, params));
        }
    }
}
