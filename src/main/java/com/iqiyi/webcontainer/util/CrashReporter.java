/*
 * Hooks into the process-wide uncaught exception handler to count crashes that originate in the
 * web container. The first getInstance call builds the singleton, which saves the previous default
 * handler and installs itself. Each uncaught exception is checked by its stack trace text,
 * reported through WebStats when it matches, and then passed on to the saved handler.
 */
package com.iqiyi.webcontainer.util;

import com.iqiyi.webcontainer.conf.DebugConfig;
import com.iqiyi.webcontainer.webview.WebStats;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 捕获崩溃
 */

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashReporter() {
        install();
    }

    public static CrashReporter getInstance() {
        return CrashReporter.SingletonHolder.instance;
    }

    /**
     * 1. 根据重写 UncaughtExceptionHandler，捕获crash 并处理
     * 2. 设置默认的异常处理方式。
     */
    private void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        DebugLog.e("QYWebDependent", defaultHandler);
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Statistics are recorded before handing off, since the chained handler may end the
        // process.
        if (isWebContainerCrash(e)) {
            WebStats.getInstance().setCrash(1);
            WebStats.getInstance().report();
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * 判断是否是 web 容器组件导致的 crash
     *
     * @param e crash Exception
     * @return true：是， false：不是
     */
    private boolean isWebContainerCrash(Throwable e) {
        //1 convert throwable to string
        StringWriter stringWriter = new StringWriter();
        // The full trace, causes included, is rendered to text and sent to DebugConfig under
        // "crash" for every uncaught exception, whether it matches or not. The match itself is a
        // substring search for either package name anywhere in the trace.
        e.printStackTrace(new PrintWriter(stringWriter));
        DebugConfig.reportSwitchValue("crash", stringWriter.toString());
        //2 search the package names of the web container
        return stringWriter != null && stringWriter.toString() != null
                && (stringWriter.toString().contains("com.iqiyi.webcontainer") || stringWriter.toString().contains("org.velreren.android.video.commonwebview"));
    }

    public static class SingletonHolder {
        private final static CrashReporter instance = new CrashReporter();
    }
}
