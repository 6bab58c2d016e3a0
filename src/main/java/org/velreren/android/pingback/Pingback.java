/*
 * Pingback holds one tracking request: a target url, an ordered parameter map and its send options
 * (send policy, batch type, HTTP method, delay, retry count, guarantee flag). Instances come from
 * the obtain factories, which reuse objects from a synchronized pool of at most 10 idle instances,
 * and recycle() clears a pooled instance and hands it back. getParams fills in common parameters
 * once, from the PingbackFilter that PingbackConfig finds for the url. The setters keep method and
 * batch type consistent, and getHost/getQueryParams split the url once and cache both parts.
 */
package org.velreren.android.pingback;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.Pools;
import android.text.TextUtils;

import org.velreren.android.pingback.internal.util.PingbackLog;
import org.velreren.android.pingback.internal.util.UrlParams;
import org.velreren.android.pingback.filter.PingbackFilter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 打点数据
 */
public class Pingback implements Serializable {

    /**
     * hasValidId needs id > 0, so both this value and 0 count as unassigned.
     */
    public static final long ID_NOT_ASSIGNED = -1;

    private static final long serialVersionUID = 906000000;

    /**
     * Holds at most 10 idle instances; release returns false when full and throws
     * IllegalStateException for an instance already in the pool, and recycle() logs both cases.
     */
    private static final Pools.Pool<Pingback> sPool = new Pools.SynchronizedPool<>(10);

    /**
     * Ping back url
     */
    private String mPingbackUrl;

    /**
     * add pingback params
     */
    private Map<String, String> mParams;
    private SendPolicy mSendPolicy;
    private BatchType mBatchType;
    private PingbackMethod mMethod;
    /**
     * If true, pingback will add default params registered for its url
     */
    private boolean mAddDefaultParams;
    private boolean mGuarantee;
    /**
     * Set to -1 on construction, reuse and clear, and stays there until setRetryCount changes it.
     */
    private int mRetryCount;

    /**
     * Only turned into a target time by updateSendTargetTime, and only while the send policy is
     * DELAY.
     */
    private long mDelayTimeMillis;

    /**
     * calculate from current time in milliseconds
     * e.g. 1457079896631 + 600000 (10 minutes) = 1457080496631 target time
     */
    private long mSendTargetTimeMillis = 0;

    private long id = -1;

    /**
     * Used for tracking only
     */
    private long mTrackingId = -1;

    /**
     * Makes addCommonParams run the filter once per lifetime; reinitialize and clear reset it so a
     * reused instance gets the common parameters again.
     */
    private boolean hasAddedFixedParams;

    /**
     * Filled together with mPingbackHost by parseUrl; a null host means the url has not been split
     * yet.
     */
    private Map<String, String> mQueryParams;
    private String mPingbackHost;

    /**
     * Only obtain sets this to true, so recycle() does nothing for instances built directly by the
     * constructor; being transient, a deserialized copy is never recycled either.
     */
    private transient boolean fromPool = false;

    /**
     * The initializer gives 0, while reinitialize and clear both set -1.
     */
    private transient long addTimestamp = 0;

    /**
     * Starts with no guarantee and retry count -1, and uses the creation time in milliseconds as
     * tracking id; checkConfig only logs, in debug builds.
     */
    protected Pingback(String url, @Nullable Map<String, String> params,
            SendPolicy sendPolicy, BatchType batchType,
            PingbackMethod method, boolean addDefaultParams, long delayTimeMillis) {
        mPingbackUrl = url;
        mParams = params;
        mSendPolicy = sendPolicy;
        mBatchType = batchType;
        mMethod = method;
        mGuarantee = false;
        mAddDefaultParams = addDefaultParams;
        mDelayTimeMillis = delayTimeMillis;
        mRetryCount = -1;
        mTrackingId = System.currentTimeMillis();
        checkConfig();
    }

    /**
     * 获取一个非批量非可靠的 Pingback 对象，只支持 GET 方式
     *
     * @param url 打点 Url
     * @return Pingback 对象
     */
    public static Pingback obtainNoBatch(String url) {
        // Same as obtain(url) except addDefaultParams is false, so getParams never runs a
        // common-parameter filter.
        return obtain(url, null, SendPolicy.IMMEDIATELY, BatchType.NO_BATCH, PingbackMethod.GET,
                false, 0);
    }

    /**
     * 获取一个非批量的 Pingback 对象，只支持 GET 方式
     *
     * @param url 打点 Url
     * @return Pingback 对象
     */
    public static Pingback obtain(String url) {
        return obtain(url, null, SendPolicy.IMMEDIATELY, BatchType.NO_BATCH, PingbackMethod.GET,
                true, 0);
    }

    /**
     * 获取一个非批量的 Pingback 对象，只支持 GET 方式
     *
     * @param params 打点参数
     * @return Pingback 对象
     */
    public static Pingback obtain(Map<String, String> params) {
        // A null url is not resolved here; getUrl replaces it with PingbackConfig's default url on
        // first use.
        return obtain(null, params, SendPolicy.IMMEDIATELY, BatchType.NO_BATCH, PingbackMethod.GET,
                true, 0);
    }

    /**
     * 获取一个非批量的 Pingback 对象，只支持 GET 方式
     *
     * @param url 打点Url
     * @param params 打点参数
     * @return Pingback 对象
     */
    public static Pingback obtain(String url, Map<String, String> params) {
        return obtain(url, params, SendPolicy.IMMEDIATELY, BatchType.NO_BATCH, PingbackMethod.GET,
                true, 0);
    }

    /**
     * 获取一个默认选项的非批量 Pingback 对象，只支持 GET 方式
     *
     * @return Pingback 对象
     */
    public static Pingback obtain() {
        return obtain(null, null, SendPolicy.IMMEDIATELY, BatchType.NO_BATCH, PingbackMethod.GET,
                true, 0);
    }

    /**
     * 获取一个批量的 Pingback 对象，只支持 POST 方式
     *
     * @param url 打点url
     * @param params 打点参数
     * @return Pingback 对象
     */
    public static Pingback obtainBatch(String url, Map<String, String> params) {
        // Batch pingbacks start with ACCUMULATE policy and POST, the pairing setBatchType also
        // enforces.
        return obtain(url, params, SendPolicy.ACCUMULATE, BatchType.BATCH, PingbackMethod.POST,
                true, 0);
    }

    /**
     * 获取一个批量的 Pingback 对象，只支持 POST 方式
     *
     * @param params 打点参数
     * @return Pingback 对象
     */
    public static Pingback obtainBatch(Map<String, String> params) {
        return obtain(null, params, SendPolicy.ACCUMULATE, BatchType.BATCH, PingbackMethod.POST,
                true, 0);
    }

    /**
     * 获取一个默认选项的批量 Pingback 对象，只支持 POST 方式
     *
     * @return Pingback 对象
     */
    public static Pingback obtainBatch() {
        return obtain(null, null, SendPolicy.ACCUMULATE, BatchType.BATCH, PingbackMethod.POST,
                true, 0);
    }

    /**
     * 获取一个 Pingback 对象
     *
     * @param url 打点Url
     * @param params 打点参数
     * @param sendPolicy 发送策略
     * @param batchType 批量类别
     * @param method 打点方法
     * @param addDefaultParams 是否添加默认参数
     * @param delayTimeMillis 发送延迟时间
     * @return Pingback 对象
     */
    public static Pingback obtain(String url, @Nullable Map<String, String> params,
            SendPolicy sendPolicy, BatchType batchType,
            PingbackMethod method, boolean addDefaultParams, long delayTimeMillis) {
        // acquire returns null when the pool is empty, in which case a new instance is built.
        Pingback pingback = sPool.acquire();
        if (pingback == null) {
            PingbackLog.verbose("PingbackManager.PingbackClass", "Create new");
            pingback = new Pingback(url, params, sendPolicy, batchType, method, addDefaultParams,
                    delayTimeMillis);
        } else {
            PingbackLog.verbose("PingbackManager.PingbackClass",
                    "Obtained from pool");
            pingback.reinitialize(url, params, sendPolicy, batchType, method, addDefaultParams,
                    delayTimeMillis);
        }
        // Needed on both paths because reinitialize sets fromPool to false; without it recycle()
        // would never return this object to the pool.
        pingback.fromPool = true;
        return pingback;
    }

    /**
     * clear() runs before release so pooled objects hold no parameters; after this call the object
     * may be handed out again by obtain, so the caller must drop its reference.
     */
    public void recycle() {
        if (fromPool) {
            clear();

            try {
                boolean released = sPool.release(this);
                if (!released) {
                    PingbackLog.verbose("PingbackManager.PingbackClass",
                            "Pool is full.");
                } else {
                    PingbackLog.verbose("PingbackManager.PingbackClass",
                            "Pingback recycled.");
                }
            } catch (IllegalStateException exp) {
                // Already in pool
                PingbackLog.verbose("PingbackManager.PingbackClass",
                        "Already in pool.");
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void addCommonParams() {
        // The filter changes mParams in place, and getParams has already made mParams non-null.
        // The flag is set even when no filter is found, so the warning is logged once per
        // lifetime.
        if (!hasAddedFixedParams) {
            PingbackFilter commonParams = PingbackConfig.getInstance().getCommonParams(getUrl());
            if (commonParams != null) {
                commonParams.filter(mParams);
            } else {
                PingbackLog.warn("PingbackManager.PingbackClass",
                        "No common parameters registered for url: ", getUrl());
            }
            hasAddedFixedParams = true;
        }
    }

    public final String getUrl() {
        // Stores the default url in the field, so later calls and parseUrl see the same value as
        // this one.
        if (UrlParams.isNullString(mPingbackUrl)) {
            mPingbackUrl = PingbackConfig.getInstance().getDefaultUrl();
        }
        return mPingbackUrl;
    }

    @NonNull
    public final Map<String, String> getParams() {
        // Returns the live internal map, not a copy. The LinkedHashMap keeps parameters in
        // insertion order, and common parameters are appended on the first call with default
        // params enabled.
        if (mParams == null) {
            mParams = new LinkedHashMap<>();
        }
        if (mAddDefaultParams) {
            addCommonParams();
        }
        return mParams;
    }

    @Nullable
    public final Map<String, String> getRawParams() {
        return mParams;
    }

    /**
     * An existing key is overwritten but keeps its original position, since LinkedHashMap
     * re-insertion does not change order.
     */
    public Pingback addParam(@NonNull String key, @Nullable String value) {
        if (mParams == null) {
            mParams = new LinkedHashMap<>(); // Params are important to the order
        }
        mParams.put(key, value);
        return this;
    }

    /**
     * A key already mapped to null counts as present, so its null value is kept.
     */
    public Pingback addParamIfNotContains(@NonNull String key, @Nullable String value) {
        if (mParams == null || !mParams.containsKey(key)) {
            if (mParams == null) {
                mParams = new LinkedHashMap<>(); // Params are important to the order
            }
            mParams.put(key, value);
        }
        return this;
    }

    /**
     * Null or empty input is ignored; keys already present are overwritten with the new values.
     */
    public Pingback addParams(Map<String, String> params) {
        if (params != null && !params.isEmpty()) {
            if (mParams == null) {
                mParams = new LinkedHashMap<>(params.size());
            }
            mParams.putAll(params);
        }
        return this;
    }

    public Pingback setGuaranteed(boolean guaranteed) {
        mGuarantee = guaranteed;
        return this;
    }

    /**
     * 设置延时时间，自动将 SendPolicy 改为 DELAY
     *
     * @param delayMillis 延时时间，单位:毫秒，Min: 1000ms
     * @return 修改延时时间后的 Pingback
     */
    public Pingback setDelayTimeMillis(long delayMillis) {
        // For example, 1500 gives DELAY with a 1500 ms delay, while 500 clears the delay and
        // target and falls back to IMMEDIATELY for NO_BATCH or ACCUMULATE for BATCH. The target
        // time itself is only computed by updateSendTargetTime.
        if (delayMillis >= 1000) {
            mDelayTimeMillis = delayMillis;
            mSendPolicy = SendPolicy.DELAY;
            PingbackLog.info("PingbackManager.PingbackClass",
                    "Set delay: ", delayMillis, " ms");
        } else {
            if (mBatchType == BatchType.NO_BATCH) {
                mDelayTimeMillis = 0;
                mSendTargetTimeMillis = 0;
                mSendPolicy = SendPolicy.IMMEDIATELY;
            } else {
                mDelayTimeMillis = 0;
                mSendTargetTimeMillis = 0;
                mSendPolicy = SendPolicy.ACCUMULATE;
            }
        }

        return this;
    }

    /**
     * 设置延时时间，自动将 SendPolicy 改为 DELAY
     *
     * @param delaySec 延时时间，单位:秒，min: 1s
     * @return 修改延时时间后的 Pingback
     */
    public Pingback setDelayTimeSeconds(long delaySec) {
        // For example, 2 becomes 2000 ms and switches to DELAY, while 0 resets the delay as
        // described in setDelayTimeMillis.
        return setDelayTimeMillis(delaySec * 1000L);
    }

    /**
     * 设置发送方法，可设置 GET/POST
     *
     * @param method 打点方法
     * @return Pingback 对象
     */
    public Pingback setMethod(PingbackMethod method) {
        mMethod = method;
        // POST leaves the batch type alone. Call order matters: setBatchType(BATCH) followed by
        // setMethod(GET) ends up as GET with NO_BATCH.
        if (mMethod == PingbackMethod.GET) {
            mBatchType = BatchType.NO_BATCH;
        }
        return this;
    }

    /**
     * 设置批量类别，可设置 BATCH/NO_BATCH
     *
     * @param batchType 批量类别
     * @return Pingback 对象
     */
    public Pingback setBatchType(BatchType batchType) {
        mBatchType = batchType;
        // NO_BATCH leaves the method unchanged.
        if (mBatchType == BatchType.BATCH) {
            mMethod = PingbackMethod.POST;
        }
        return this;
    }

    /**
     * 设置是否添加默认参数
     *
     * @param addDefaultParams - 是否添加默认参数
     * @return Pingback 对象
     */
    public Pingback setAddDefaultParams(boolean addDefaultParams) {
        // Turning this off after getParams has run does not remove common parameters already
        // added; turning it on adds them on the next getParams call.
        mAddDefaultParams = addDefaultParams;
        return this;
    }

    /**
     * 不添加默认参数
     *
     * @return Pingback 对象
     */
    public Pingback disableDefaultParams() {
        mAddDefaultParams = false;
        return this;
    }

    /**
     * 设置失败重试次数
     *
     * @param retryCount 重试次数
     * @return Pingback 对象
     */
    public Pingback setRetryCount(int retryCount) {
        mRetryCount = retryCount;
        return this;
    }

    /**
     * Computed from the current time on each call, so calling it again moves the target later; it
     * should run after the delay and policy are final.
     */
    public void updateSendTargetTime() {
        if (mSendPolicy == SendPolicy.DELAY) {
            // Calculate target time
            mSendTargetTimeMillis = System.currentTimeMillis() + mDelayTimeMillis;
            PingbackLog.verbose("PingbackManager.PingbackClass",
                    "Delay target time updated: ", mSendTargetTimeMillis);
        } else {
            mSendTargetTimeMillis = 0;
        }
    }

    /**
     * Resets every field that clear() touches, including the cached host and query, so a pooled
     * object carries nothing from its last use; it also gets a fresh tracking id.
     */
    private void reinitialize(String url, @Nullable Map<String, String> params,
            SendPolicy sendPolicy, BatchType batchType,
            PingbackMethod method, boolean addDefaultParams, long delayTimeMillis) {
        mPingbackUrl = url;
        mParams = params;
        mSendPolicy = sendPolicy;
        mBatchType = batchType;
        mMethod = method;
        mAddDefaultParams = addDefaultParams;

        mGuarantee = false;
        mDelayTimeMillis = delayTimeMillis;
        mRetryCount = -1;
        mSendTargetTimeMillis = 0;

        mQueryParams = null;
        mPingbackHost = null;
        fromPool = false;
        addTimestamp = -1L;

        mTrackingId = System.currentTimeMillis();
        id = ID_NOT_ASSIGNED;
        hasAddedFixedParams = false;

        checkConfig();
    }

    /**
     * These defaults differ from the obtain defaults, but reinitialize overwrites every one of
     * them before the object is reused.
     */
    private void clear() {
        mPingbackUrl = "";
        mParams = null;
        mSendPolicy = SendPolicy.ACCUMULATE;
        mBatchType = BatchType.BATCH;
        mMethod = PingbackMethod.GET;
        mGuarantee = false;
        mAddDefaultParams = true;
        mRetryCount = -1;
        mSendTargetTimeMillis = 0;
        mDelayTimeMillis = 0;
        id = ID_NOT_ASSIGNED;
        hasAddedFixedParams = false;

        mQueryParams = null;
        mPingbackHost = null;
        fromPool = false;
        addTimestamp = -1L;
        mTrackingId = -1L;
    }

    /**
     * Alter this Pingback id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Package-private, so only classes in this package can return an id to the unassigned state.
     */
    void resetId() {
        id = ID_NOT_ASSIGNED;
    }

    /**
     * A Pingback is not valid unless its id > 0
     */
    public long getId() {
        return id;
    }

    /**
     * A Pingback is not valid unless its id > 0
     */
    public boolean hasValidId() {
        return id > 0;
    }

    public SendPolicy getSendPolicy() {
        return mSendPolicy;
    }

    public PingbackMethod getMethod() {
        return mMethod;
    }

    public BatchType getBatchType() {
        return mBatchType;
    }

    public long getSendTargetTimeMillis() {
        return mSendTargetTimeMillis;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    public long getDelayTimeMillis() {
        return mDelayTimeMillis;
    }

    public boolean isAddDefaultParams() {
        return mAddDefaultParams;
    }

    public boolean isGuaranteed() {
        return mGuarantee;
    }

    private void parseUrl() {
        if (mPingbackHost == null) {
            String url = getUrl();
            int pos = url.indexOf('?');
            String query = null;

            if (pos >= 0) {
                String[] result = url.split("\\?", 2);
                mPingbackHost = result[0];
                query = result[1];
            } else {
                mPingbackHost = url;
            }

            mQueryParams = UrlParams.parseQuery(query);
        }
    }

    public final String getHost() {
        parseUrl();
        return mPingbackHost;
    }

    public final Map<String, String> getQueryParams() {
        parseUrl();
        return mQueryParams;
    }

    @Override
    public String toString() {
        return "Pingback{" +
                "trackId=" + mTrackingId +
                ", id=" + id +
                ", mSendPolicy=" + mSendPolicy +
                ", mBatchType=" + mBatchType +
                ", mPbMethod=" + mMethod +
                ", mGuarantee=" + mGuarantee +
                ", mAddDefaultParams=" + mAddDefaultParams +
                ", mParams=" + mParams +
                ", mUrl=" + mPingbackUrl +
                '}';
    }

    /**
     * Lets tests make recycle() pool an instance that did not come from obtain.
     */
    @VisibleForTesting
    public void setFromPool(boolean fromPool) {
        this.fromPool = fromPool;
    }

    /**
     * Runs only when PingbackLog is in debug mode. The RuntimeExceptions are created only to be
     * logged with a stack trace and are never thrown, so an inconsistent configuration is still
     * used as given.
     */
    private void checkConfig() {
        if (PingbackLog.isDebug()) {
            boolean contains = !TextUtils.isEmpty(mPingbackUrl) && mPingbackUrl.contains("?");
            if (contains) {
                if (mMethod == PingbackMethod.GET) {
                    PingbackLog.info("PingbackManager.PingbackClass",
                            "Passing pingback parameters in Url query string! -- ", mPingbackUrl);
                } else {
                    PingbackLog.warn("PingbackManager.PingbackClass",
                            "Passing pingback parameters in Url query string while Posting -- ",
                            mPingbackUrl);
                }
            }

            if (mMethod == PingbackMethod.GET && mBatchType == BatchType.BATCH) {
                PingbackLog.verbose("PingbackManager.PingbackClass",
                        new RuntimeException(
                                "Invalid Pingback config: GET request does not support BATCH!"));
            }

            // The shorter obtain factories always pass a delay of 0, so this can only fire through
            // the full obtain or the constructor.
            if (mDelayTimeMillis > 0 && mSendPolicy != SendPolicy.DELAY) {
                PingbackLog.verbose("PingbackManager.PingbackClass",
                        new RuntimeException("Invalid Pingback config: "
                                + "Set a delay time but mSendPolicy is not DELAY!"));
            }
        }
    }

    public long getAddTimestamp() {
        return addTimestamp;
    }

    public void setAddTimestamp(long addTimestamp) {
        this.addTimestamp = addTimestamp;
    }
}
