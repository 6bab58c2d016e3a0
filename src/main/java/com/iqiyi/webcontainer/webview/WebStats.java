/*
 * Gathers one process-wide record of a web page's life. The record is a lazily made
 * InvokeSequenceModel that holds the URL, the crash value and the order of step codes, alongside
 * the time each step code was last seen. recordStep, recordUrl and setCrash feed the record, and
 * the get* methods turn it into short text; each timing is the difference between two step times.
 * report sends a snapshot as a pingback, and clear starts a fresh record. Most methods lock on the
 * instance, because steps and JavaScript errors can come from different threads.
 */
package com.iqiyi.webcontainer.webview;

import android.os.SystemClock;
import android.webkit.JavascriptInterface;

import com.iqiyi.webcontainer.conf.DebugConfig;
import com.iqiyi.webcontainer.model.InvokeSequenceModel;
import com.iqiyi.webcontainer.util.CommonWebViewHelper;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManagerWrapper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The web container's statistics: the page's URL and the trail of numbered steps the container
 * went through (25 load, 27 navigation, 28/29 request, 30 page start, 31-33 errors, 46-49
 * resume/pause, 50-52 destroy), crashes and the page's JavaScript errors (the panel adds this
 * object as the page's "qyJsCollector"). report() sends them as a pingback when this process is
 * sampled (CommonWebViewHelper).
 */
public class WebStats {

    private static final WebStats INSTANCE = new WebStats();

    /**
     * model() builds this on first use and clear() drops it, so every page's record starts empty.
     */
    private InvokeSequenceModel model;
    /**
     * Maps each step code to its latest elapsedRealtime. A repeated step overwrites the earlier
     * time, so intervals always use the most recent occurrence.
     */
    private final Map<String, Long> stepTimes = new HashMap<>();
    /**
     * Holds the message and place of the page's last JavaScript error, and stays empty until
     * jserror is called.
     */
    private String lastJsError = "";

    public static WebStats getInstance() {
        return INSTANCE;
    }

    private synchronized InvokeSequenceModel model() {
        if (model == null) {
            model = new InvokeSequenceModel();
        }
        return model;
    }

    public synchronized void recordStep(String step) {
        model().appendInvokeSequence(step);
        // elapsedRealtime is monotonic and keeps counting in deep sleep, so intervals stay correct
        // when the wall clock is changed.
        stepTimes.put(step, SystemClock.elapsedRealtime());
    }

    public synchronized void recordUrl(String url) {
        model().setUrl(url);
    }

    public synchronized void setCrash(int crash) {
        model().setCrash(crash);
    }

    public void report() {
        // Sends only the fixed fields, with no extra pair.
        report(null, null);
    }

    public void report(String key, String value) {
        // A process that is not sampled sends nothing and does not build the map.
        if (!CommonWebViewHelper.getInstance().isSampled()) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        // The model is read under the lock, so one pingback describes one consistent state even
        // while steps are still being recorded elsewhere.
        synchronized (this) {
            params.put("t", "webstats");
            params.put("crash", String.valueOf(model().getCrash()));
            params.put("url", model().getUrl());
            params.put("steps", model().getInvokeSequence().toString());
            params.put("model", model().getMobileModel());
            params.put("os", model().getOsVersionInfo());
            params.put("lowmem", String.valueOf(model().getLowMemStatus()));
            params.put("mobile", String.valueOf(model().getMobileNetwork()));
        }
        // The extra pair goes in after the fixed fields, so a key such as url replaces that field.
        // LinkedHashMap keeps the fixed fields in this order.
        if (key != null) {
            params.put(key, value);
        }
        PingbackManagerWrapper.add(Pingback.obtain(params));
    }

    /** Milliseconds from the last step from to the last step to, or -1. */
    private synchronized long between(String from, String to) {
        Long start = stepTimes.get(from);
        Long end = stepTimes.get(to);
        // Example: step 25 at 1000 ms and step 30 at 1800 ms give 800. If either step has not been
        // recorded since the last clear, the result is -1.
        return start == null || end == null ? -1 : end - start;
    }

    public synchronized String getExceptionDetail() {
        return "crash=" + model().getCrash() + " jsError=" + lastJsError;
    }

    public String getDestroyTime() {
        // Gives the interval from step 50 to step 52, or -1 if either is absent.
        return "destroyMs=" + between("50", "52");
    }

    public String getFirstScreenTime() {
        return "firstScreenMs=" + between("25", "30");
    }

    public synchronized String getPageInfo() {
        return "url=" + model().getUrl();
    }

    public synchronized String getLoadInfo() {
        return "steps=" + model().getInvokeSequence();
    }

    public String getJsCoreState() {
        // Is true only when both steps were recorded and 48 came strictly later than 46. An absent
        // step gives -1 and so false.
        return "timersPaused=" + (between("46", "48") > 0);
    }

    public String getRestoreInterval() {
        // Gives step 47's time minus step 49's time, which is negative when 47 was recorded first.
        return "restoreMs=" + between("49", "47");
    }

    public void postLog() {
        String log = model().toString();
        DebugLog.log("WebStats", log);
        DebugConfig.reportSwitchValue("webStats", log);
    }

    public synchronized void clear() {
        // Setting the model to null lets model() build a new one on its next use.
        model = null;
        stepTimes.clear();
        lastJsError = "";
    }

    @JavascriptInterface
    public void jserror(String message, String script, String line, String column, String stack) {
        synchronized (this) {
            lastJsError = message + " @" + script + ":" + line + ":" + column;
        }
        // The report goes out after the lock is released. It carries the error and then, on a new
        // line, the stack, all under the key jserror.
        report("jserror", lastJsError + "\n" + stack);
    }

    @JavascriptInterface
    public void jstiming(String url, String timing) {
        // The page calls this; the timing text is passed on under a key built from the page URL.
        DebugConfig.reportSwitchValue("jstiming " + url, timing);
    }
}
