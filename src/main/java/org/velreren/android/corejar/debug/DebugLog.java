/*
 * Sends messages to logcat through static helpers, one per priority, which all go through print.
 * print checks isDebug, joins the parts and picks a tag. isDebug reads the debuggable flag from
 * the global application object, so nothing is logged before that object is set.
 */
package org.velreren.android.corejar.debug;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import org.velreren.basecore.app.AppGlobals;

/**
 * The app's log. Messages are the given parts joined; they go to logcat only in a debuggable build,
 * which is also what {@link #isDebug()} reports. Not final: UserTable extends it to call log().
 */
public class DebugLog {

    public static boolean isDebug() {
        return AppGlobals.application != null
                && (AppGlobals.application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void log(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void v(String tag, Object... msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, Object... msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        print(Log.ERROR, tag, msg);
    }

    /** Logs a lifecycle step of an Activity, Fragment or other component. */
    public static void logLifeCycle(Object component, String step) {
        if (component != null) {
            print(Log.INFO, "LifeCycle", new Object[]{component.getClass().getSimpleName(), " ", step});
        }
    }

    private static void print(int priority, String tag, Object[] msg) {
        // A null varargs array, as in log(tag, (Object[]) null), logs nothing; an empty array logs
        // an empty line.
        if (!isDebug() || msg == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Object part : msg) {
            // A Throwable part becomes its full stack trace, and any other part is appended as its
            // string form, so null prints "null". For example, the parts ("x=", null, e) give
            // "x=null" followed by the trace.
            text.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : part);
        }
        Log.println(priority, tag == null ? "DebugLog" : tag, text.toString());
    }
}
