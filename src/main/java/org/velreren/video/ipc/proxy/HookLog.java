/*
 * Formats hook messages and hands them, under the caller's tag, to the logger obtained from
 * HookGlobals; one variant appends the current stack trace.
 */
package org.velreren.video.ipc.proxy;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.velreren.video.ipc.proxy.HookDispatcher.ServiceEvent;

public class HookLog {
    public static void logEvent(String tag, ServiceEvent event, String... args) {
        // Example: BIND_SERVICE with args "com.a" and "x" gives "###EVENT### BIND_SERVICE [com.a,
        // x]".
        String content = "###EVENT### " + event.name() + " " + Arrays.toString(args);
        HookGlobals.get().logger().log(tag, content);
    }

    public static void logInvoke(String tag, String func) {
        String content = func + " is invoked ";
        HookGlobals.get().logger().log(tag, content);
    }

    public static void logInvokeWithTrace(String tag, String func) {
        String content = func + " is invoked ";
        // The new Throwable is never thrown; it only records the call stack here, so the trace
        // shows what triggered the logged call.
        HookGlobals.get().logger().log(tag, content + stackTraceOf(new Throwable()));
    }

    private static String stackTraceOf(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
