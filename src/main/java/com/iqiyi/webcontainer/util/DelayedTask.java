/*
 * Runs a callback once after a delay on the calling thread's Looper, unless cancel() is called
 * before it fires.
 */
package com.iqiyi.webcontainer.util;

public class DelayedTask {

    public TimeoutCallback callback = null;

    /**
     * The posted Runnable is not removed; it still runs, finds callback null and does nothing.
     */
    public void cancel() {
        callback = null;
    }

    /**
     * Returns null and posts nothing when callback is null.
     */
    public static DelayedTask schedule(long mills, TimeoutCallback callback) {
        if (callback != null) {
            final DelayedTask task = new DelayedTask();
            task.callback = callback;
            HandlerUtils.postDelayed2(new Runnable() {

                @Override
                public void run() {
                    if (task.callback != null) {
                        task.callback.onTimeout();
                    }
                }
            },mills);
            return task;
        }

        return null;
    }

    public interface TimeoutCallback {
        void onTimeout();
    }
}
