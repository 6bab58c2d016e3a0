/*
 * Wraps a context without overriding anything, so every call goes straight to the wrapped base
 * context.
 */
package org.velreren.video.ipc.proxy;

import android.content.Context;
import android.content.ContextWrapper;

/** What WrapContext hands out as its base context: a plain wrapper around the wrapped context. */
public class BaseContextWrapper extends ContextWrapper {

    public BaseContextWrapper(Context base) {
        super(base);
    }
}
