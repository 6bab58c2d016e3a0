/*
 * Hook that gets a call kind, an optional Intent and a process name, and returns a boolean.
 */
package org.velreren.video.ipc.proxy;

import android.content.Intent;
import android.support.annotation.Nullable;

public interface CallInterceptor {
    boolean intercept(CallType type, @Nullable Intent intent, String processName);
}
