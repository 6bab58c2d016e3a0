/*
 * Posts a Runnable with a delay on the Looper of the calling thread, which must have one; a null
 * Runnable is ignored.
 */
package com.iqiyi.webcontainer.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    public static void postDelayed2(final Runnable r, long delayMillis) {
        if (r != null) {
            new Handler(Looper.myLooper()).postDelayed(r, delayMillis);
        }
    }
}
