/*
 * A static hub between the IM layer and the app. One global listener receives numbered session
 * events, and a map holds one BusinessListener per business name. Neither is guarded by a lock:
 * the event listener sits in a volatile field and the map is a ConcurrentHashMap, so each can be
 * set on one thread and used on another.
 */
package com.iqiyi.x_imsdk.core.event;

import com.iqiyi.hcim.core.im.HCConfig;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.x_imsdk.core.event.listener.BusinessListener;
import com.iqiyi.x_imsdk.core.util.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells the app what happens to the IM session (events 1003 conflict, 1004 session started,
 * 1005 session failed) and hands notices to the business they are for. Listeners hear on the
 * thread that posts.
 */
public final class SdkEventCenter {

    public interface EventListener {
        void onEvent(int event);
    }

    private static final Map<String, BusinessListener> businessListeners = new ConcurrentHashMap<>();
    private static volatile EventListener eventListener;

    private SdkEventCenter() {
    }

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public static void postEvent(int event) {
        LogUtil.info("SdkEventCenter", "event " + event);
        // The field is copied into a local first, so a listener cleared by another thread between
        // the null test and the call cannot cause a NullPointerException.
        EventListener listener = eventListener;
        if (listener != null) listener.onEvent(event);
    }

    /**
     * A null listener takes the business's away.
     */
    public static void setBusinessListener(String business, BusinessListener listener) {
        // remove is used because ConcurrentHashMap cannot store a null value.
        if (listener == null) {
            businessListeners.remove(business);
        } else {
            businessListeners.put(business, listener);
        }
    }

    public static BusinessListener getBusinessListener(String business) {
        // A null business gets null back, because ConcurrentHashMap does not accept null keys.
        return business == null ? null : businessListeners.get(business);
    }

    public static HCConfig getConfig() {
        // Reads the config from the SDK singleton on every call.
        return HCSDK.INSTANCE.getConfig();
    }
}
