/*
 * Sends an error event to ExceptionReporter under the "analytics" module at level 2. All overloads
 * funnel into the five-argument method, which defaults an empty event name and replaces a null
 * throwable with a new Exception. The int argument goes to proportion as the first value over 100.
 * The four-argument form passes 10, and database failures here pass 100.
 */
package org.velreren.android.pingback.internal.util;

import android.text.TextUtils;

import org.velreren.basecore.report.ExceptionReporter;

public class ErrorReporter {

    public static void reportError(String eventName, String msg, int exception) {
        reportError(eventName, msg, new Exception(), false, exception);
    }

    public static void reportError(String eventName, String msg, Throwable throwable, boolean genException) {
        reportError(eventName, msg, throwable, genException, 10);
    }

    public static void reportError(String eventName, String msg, Throwable throwable, boolean genException, int exception) {
        if (TextUtils.isEmpty(eventName)) {
            eventName = "PingbackManager_Default";
        }

        if (throwable == null) {
            throwable = new Exception();
            // A generated placeholder exception is always sent with genException false, whatever
            // the caller asked for.
            genException = false;
        }

        ExceptionReporter.builder()
                .module("analytics")
                .level(2)
                .tag(eventName)
                .proportion(exception, 100)
                .description(msg)
                .exception(throwable, genException)
                .send();

    }
}
