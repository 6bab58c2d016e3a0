/*
 * Finds the Activity behind any context by walking down its base contexts.
 */
package com.velreren.papaqi.utils;

import android.app.Activity;
import android.content.ContextWrapper;

public final class ContextUtils {

    private ContextUtils() {
    }

    /** The Activity behind a context (unwrapping ContextWrappers such as a dialog's), or null. */
    public static Activity getActivity(Object context) {
        Object current = context;
        // A null or non-wrapper argument ends the walk at once; each step goes one base context
        // down, and a base that is not a wrapper gives null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }
}
