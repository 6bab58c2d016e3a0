/*
 * Process-wide registry of socket listeners that IMService notifies: incoming data goes only to
 * listeners whose getBiz equals the request id, while connect, close and error events reach every
 * registered listener. It also starts an optional push service by reflection, trying one entry
 * class and falling back to another.
 */
package com.iqiyi.hcim.service;

import android.content.Context;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.L;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

public enum SocketBinder {
    INSTANCE;
    /**
     * Copy-on-write set: iteration works on a snapshot, so listeners may add or remove themselves
     * while being notified, and adding an equal listener twice has no effect.
     */
    private Set<Callback> mCallbacks = new CopyOnWriteArraySet<>();

    public void addCallback(Callback cb) {
        mCallbacks.add(cb);
    }

    public void removeCallback(Callback cb) {
        mCallbacks.remove(cb);
    }

    void notifyDataReceived(final int requestId, final byte[] data) {
        L.d("SocketBinder notifyDataReceived, callback size: " + mCallbacks.size());
        notifyIteration(requestId, new CallbackAction() {
            @Override
            public void apply(Callback cb) {
                cb.onDataReceived(data);
            }
        });
    }

    void notifySocketConnected() {
        L.d("SocketBinder notifySocketConnected, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction() {
            @Override
            public void apply(Callback cb) {
                cb.onSocketConnected();
            }
        });
    }

    void notifySocketClosed() {
        L.d("SocketBinder notifySocketClosed, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction() {
            @Override
            public void apply(Callback cb) {
                cb.onSocketClosed();
            }
        });
    }

    void notifySocketClosedOnError(final Throwable t) {
        L.d("SocketBinder notifySocketClosedOnError, callback size: " + mCallbacks.size());
        notifyIteration(new CallbackAction() {
            @Override
            public void apply(Callback cb) {
                cb.onSocketClosedOnError(t);
            }
        });
    }

    private void notifyIteration(CallbackAction action) {
        for (Callback cb : mCallbacks) {
            action.apply(cb);
        }
    }

    /**
     * Example: with listeners whose getBiz returns 1 and 2, data for requestId 2 reaches only the
     * second.
     */
    private void notifyIteration(int requestId, CallbackAction action) {
        for (Callback cb : mCallbacks) {
            if (cb.getBiz() == requestId) {
                action.apply(cb);
            }
        }
    }

    public void startPushWork() {
        L.d("SocketBinder startPushWork");
        String pkg = "com.iqiyi.impushservice";
        // First tries static startWork(Context, boolean) on one class with the SDK context and
        // true; only if that call fails for any reason is the no-argument startWork on the
        // fallback class tried.
        boolean methodAccessed = invokeMethod(pkg + ".core" + ".PushServiceManager",
                new Class[]{Context.class, boolean.class},
                new Object[]{HCSDK.INSTANCE.getSDKContext(),
                        true});
        if (!methodAccessed) invokeMethod(pkg + ".manager" + ".ImPushServiceManager", null, null);
    }

    /**
     * Returns false on any exception, including a missing class or method or an exception thrown
     * by startWork itself. Null argument arrays look up and invoke a no-parameter method, and the
     * null receiver requires startWork to be static.
     */
    private boolean invokeMethod(String className, Class<?>[] arrayOfClass, Object[] arrayOfObject) {
        boolean result = true;
        try {
            Class.forName(className)
                    .getMethod("startWork", arrayOfClass)
                    .invoke(null, arrayOfObject);
        } catch (Exception e) {
            result = false;
            L.w("SocketBinder invokeMethod: " + e);
        }
        return result;
    }

    public interface Callback {
        void onDataReceived(byte[] data);

        void onSocketConnected();

        void onSocketClosed();

        void onSocketClosedOnError(Throwable t);

        /**
         * Request id this listener accepts data for, compared with == in notifyIteration.
         */
        int getBiz();
    }

    private interface CallbackAction {
        void apply(Callback cb);
    }
}
