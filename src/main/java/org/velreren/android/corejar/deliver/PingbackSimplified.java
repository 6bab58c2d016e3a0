/*
 * Pooled builder for single immediate GET pingbacks. Callers obtain an instance, chain setters
 * that write into a parameter map, then call send once. send builds the Pingback with bstp
 * defaulting to "0", hands it to PingbackManagerWrapper and returns the instance to a pool of up
 * to five, so the caller must not touch it after send.
 */
package org.velreren.android.corejar.deliver;

import android.support.v4.util.Pools;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.BatchType;
import org.velreren.android.pingback.PingbackMethod;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManagerWrapper;
import org.velreren.android.pingback.SendPolicy;
import org.velreren.android.pingback.internal.util.PingbackLog;

public final class PingbackSimplified {

    public static final String T_CLICK = "20";
    public static final String T_SHOW_BLOCK = "21";
    public static final String T_SHOW_PAGE = "22";

    /**
     * SynchronizedPool lets obtain and send run on different threads; when all five slots are
     * full, a released instance is not kept.
     */
    private static final Pools.Pool<PingbackSimplified> POOL = new Pools.SynchronizedPool<>(5);

    private Map<String, String> mParams;
    private boolean mUseNewUrl;
    private boolean mAddDefaultParam;

    private PingbackSimplified() {
        mParams = new HashMap<>();
        mUseNewUrl = true;
        mAddDefaultParam = true;
    }


    public static PingbackSimplified obtain() {
        PingbackSimplified ins = POOL.acquire();
        return ins == null ? new PingbackSimplified() : ins;
    }

    private void recycle() {
        // Uses a fresh map rather than clear(), so reuse of this instance does not empty the map
        // already passed to the built Pingback.
        mParams = new HashMap<>();
        mUseNewUrl = true;
        mAddDefaultParam = true;
        try {
            POOL.release(this);
        } catch (IllegalStateException e) {
            PingbackLog.debug("PingbackSimplified", e.getMessage());
        }
    }

    public PingbackSimplified setBstp(String v) {
        mParams.put("bstp", v);
        return this;
    }

    public PingbackSimplified setRpage(String v) {
        mParams.put("rpage", v);
        return this;
    }

    public PingbackSimplified setRseat(String v) {
        mParams.put("rseat", v);
        return this;
    }

    public PingbackSimplified setBlock(String v) {
        mParams.put("block", v);
        return this;
    }

    public PingbackSimplified setT(String v) {
        mParams.put("t", v);
        return this;
    }

    public PingbackSimplified setAddDefaultParam(boolean v) {
        mAddDefaultParam = v;
        return this;
    }

    public PingbackSimplified addExtraParam(String k, String v) {
        mParams.put(k, v);
        return this;
    }

    public PingbackSimplified setUseNewUrl(boolean useNewUrl) {
        mUseNewUrl = useNewUrl;
        return this;
    }

    private Pingback build() {
        // Keeps any value set through setBstp; only an absent key gets "0".
        putIfNotContain("bstp", "0");

        // setUseNewUrl picks one of the two endpoints. The trailing arguments ask for immediate,
        // unbatched GET sending, and mAddDefaultParam is passed through as set.
        return Pingback.obtain(
                mUseNewUrl ? "http://msg.example/v5/alt/act" : "http://msg.example/v5/mbd/act",
                mParams,
                SendPolicy.IMMEDIATELY,
                BatchType.NO_BATCH, PingbackMethod.GET, mAddDefaultParam, 0
        );
    }

    public void send() {
        PingbackManagerWrapper.add(build());
        recycle();
    }


    private void putIfNotContain(String key, String v) {
        if (!mParams.containsKey(key)) {
            mParams.put(key, v);
        }
    }

}
