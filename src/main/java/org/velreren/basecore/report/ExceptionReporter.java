/*
 * Chained setters fill in one report, then send() decides by random sampling whether to log it,
 * formats the fields into one line and writes it with Log.w plus a stack trace. report() is the
 * shortcut for a module and throwable at the default 100-in-100 rate. lastUrl is shared by all
 * instances and read at send time.
 */
package org.velreren.basecore.report;

import android.text.TextUtils;
import android.util.Log;

import java.util.Random;

/**
 * Reports caught exceptions to the app's log under a module and tag, a given share of them
 * (proportion), with the last page address the web container opened.
 */
public class ExceptionReporter {

    private static final Random random = new Random();
    /**
     * volatile so a URL set on one thread is seen by send() on another. Null is stored as empty so
     * the isEmpty check leaves it out.
     */
    private static volatile String lastUrl = "";

    private String module = "";
    private int level;
    private String tag = "";
    private int share = 100;
    private int total = 100;
    private String description = "";
    private Throwable throwable;
    private boolean genException;

    public static ExceptionReporter builder() {
        return new ExceptionReporter();
    }

    public static void report(String module, Throwable throwable) {
        builder().module(module).exception(throwable, false).send();
    }

    public static void setLastUrl(String url) {
        lastUrl = url == null ? "" : url;
    }

    public ExceptionReporter module(String module) {
        this.module = module;
        return this;
    }

    public ExceptionReporter level(int level) {
        this.level = level;
        return this;
    }

    public ExceptionReporter tag(String tag) {
        this.tag = tag;
        return this;
    }

    /** Reports only share out of total of the calls, chosen at random. */
    public ExceptionReporter proportion(int share, int total) {
        this.share = share;
        this.total = total;
        return this;
    }

    public ExceptionReporter description(String description) {
        this.description = description;
        return this;
    }

    /** genException: the report carries the stack trace of where it was sent, not the throwable's. */
    public ExceptionReporter exception(Throwable throwable, boolean genException) {
        this.throwable = throwable;
        this.genException = genException;
        return this;
    }

    /** Returns whether the report was made. */
    public boolean send() {
        // nextInt(total) yields 0 to total-1 and only values below share report, so share 10,
        // total 100 reports about one call in ten. Checking total <= 0 first avoids nextInt's
        // exception. share >= total always reports.
        if (total <= 0 || random.nextInt(total) >= share) {
            return false;
        }
        // With genException, a new Exception created here wraps throwable as its cause, so the log
        // shows this call site first. Otherwise the throwable itself is logged.
        Throwable trace = genException ? new Exception(description, throwable) : throwable;
        StringBuilder text = new StringBuilder("module=").append(module).append(" level=").append(level)
                .append(" tag=").append(tag).append(" description=").append(description);
        if (!TextUtils.isEmpty(lastUrl)) {
            text.append(" url=").append(lastUrl);
        }
        Log.w("ExceptionReporter", text.toString(), trace);
        return true;
    }
}
