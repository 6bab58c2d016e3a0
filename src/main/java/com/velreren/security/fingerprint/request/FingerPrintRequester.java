/*
 * Gets a device fingerprint from a remote signing service in up to three asynchronous attempts and
 * caches each success in FingerPrintStore. The first attempt sends the cached fingerprint as it
 * is. If it fails, a second attempt adds FingerPrintInterceptor. If that fails too, a stored or
 * freshly downloaded address list is set up and a third attempt runs with the interceptor and the
 * update-IP flag set. A phase number passed through the callbacks decides which step follows a
 * failure, and only the third phase reports failures to the caller's callback and to
 * FingerPrintUtils.reportError.
 */
package com.velreren.security.fingerprint.request;

import android.content.Context;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.http.Request;
import org.velreren.http.callback.IHttpCallback;
import org.velreren.http.exception.HttpException;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.exception.FingerPrintExpiredException;
import com.velreren.security.fingerprint.interceptor.FingerPrintInterceptor;
import com.velreren.security.fingerprint.model.FingerPrintData;
import com.velreren.security.fingerprint.model.FingerPrintError;
import com.velreren.security.fingerprint.model.FingerPrintSuccess;
import com.velreren.security.fingerprint.utils.FingerPrintConfig;
import com.velreren.security.fingerprint.utils.FingerPrintUtils;
import com.velreren.security.fingerprint.storage.FingerPrintStore;
import org.velreren.video.module.fingerprint.exbean.FingerPrintCallback;

public class FingerPrintRequester {

    /**
     * Returns at once; the result reaches fingerPrintCallback later, through onSuccess with the
     * fingerprint or onFailed with a message.
     */
    public void requestFingerPrint(final Context context, final FingerPrintCallback fingerPrintCallback) {
      // 第一次請求：不需要重試，不需要更新IP
      requestWithRetry(context,false,false,fingerPrintCallback,1);
    }

    /**
     * Builds the request but does not send it; callers enqueue it. The signature covers the cached
     * fingerprint, dim and the fixed platform and version; for example, with no cached fingerprint
     * and dim "d1" the signed key is "d1ANDROID6.0".
     */
    private Request<FingerPrintData> sendRequest(Context context, boolean isReTry, boolean isUpdateIP) {
        String deviceFingerPrint = getDeviceFingerPrint(context);
        String dim = FingerPrintManager.getInstance().getDim();
        String key = deviceFingerPrint + dim + "ANDROID6.0";
        String originSignature = FingerPrintUtils.sign(key);
        DebugLog.i("Finger:RequestDFP---->", "dim is : ", dim);

        // Shared config that is set on every build, so phases 1 and 2 put it back to false and
        // only the third phase sets it true.
        FingerPrintConfig.setUpdateIp(isUpdateIP);
        Request.Builder requestBuilder = new Request.Builder<>()
                .url("https://fingerprint.example/security/dfp/sign").parser(new DfpResponseParser())
                .method(Request.Method.POST).async(true).retryTime(1).readTimeOut(10000).autoRetry().connectTimeOut(10000)
                .addParam("dfp", deviceFingerPrint).addParam("dim", dim).addParam("ver", "6.0").addParam("plat", "ANDROID").addParam("sig", originSignature);
        // Only retry attempts get the interceptor.
        if (isReTry) {
            FingerPrintInterceptor fingerPrintInterceptor = new FingerPrintInterceptor(context);
            requestBuilder.addInterceptor(fingerPrintInterceptor);
        }
        return requestBuilder.build(FingerPrintData.class);
    }

    private Request<FingerPrintData> sendRequestWithInterceptor(Context context, boolean isUpdateIP) {
        return sendRequest(context, true, isUpdateIP);
    }

    /**
     * Preferences are checked first, and the file is read only when they hold no value. An expired
     * preference value returns "" without trying the file, so the request then carries an empty
     * dfp.
     */
    private String getDeviceFingerPrint(Context context) {
        if (null == context) {
            return "";
        }
        FingerPrintStore fingerPrintStore = new FingerPrintStore(context);
        try {
            String fp = fingerPrintStore.getCachedFingerPrint();
            if (fp == null) {
                fp = fingerPrintStore.readFingerPrintFile();
            }
            if (fp != null) {
                return fp;
            }
        } catch (FingerPrintExpiredException e) {
            return "";
        }
        return "";
    }

    /**
     * Both stores get the same save time, so the TTL check gives the same deadline whichever copy
     * is read later.
     */
    private void cacheFingerPrint(Context context, FingerPrintSuccess data) {
        if (null == context || null == data) {
            return;
        }
        FingerPrintStore fingerPrintStore = new FingerPrintStore(context);
        long saveTime = System.currentTimeMillis();
        fingerPrintStore.saveFingerPrint(data, saveTime);
        fingerPrintStore.writeFingerPrintFile(data, saveTime);
    }

    /**
     * An HTTP error, null data or an error object is passed to retryOnFailure with the current
     * phase, which moves the chain on to the next phase.
     */
    private void requestWithRetry(final Context context, final boolean isReTry, final boolean isUpdateIP, final FingerPrintCallback callback, final int currentPhase) {
        sendRequest(context, isReTry, isUpdateIP).enqueue(new IHttpCallback<FingerPrintData>() {
            @Override
            public void onResponse(FingerPrintData fingerPrintData) {
                DebugLog.d("Finger:RequestDFP---->", "doFailedStuf onResponse fingerPrintData : ", fingerPrintData);

                if (null != fingerPrintData) {
                    if (fingerPrintData instanceof FingerPrintSuccess) {
                        FingerPrintSuccess dfp = (FingerPrintSuccess) fingerPrintData;
                        cacheFingerPrint(context, dfp);
                        if (null != callback) {
                            callback.onSuccess(dfp.getDfp());
                        }
                    } else if (fingerPrintData instanceof FingerPrintError) {
                        retryOnFailure(context, true, false, callback, currentPhase);
                    }

                } else {
                    retryOnFailure(context, true, false, callback, currentPhase);
                }
            }

            @Override
            public void onErrorResponse(HttpException error) {
                retryOnFailure(context, true, false, callback, currentPhase);
                DebugLog.w("Finger:RequestDFP---->", "HttpException e : ", error, "; message : ", error.getMessage());
            }
        });
    }

    /**
     * Phase 1 leads to a second requestWithRetry with the interceptor, and phase 2 leads to the
     * address fetch. Any other phase does nothing, though requestWithRetry is only called with 1
     * or 2.
     */
    private void retryOnFailure(final Context context, final boolean isReTry, final boolean isUpdateIP, final FingerPrintCallback callback, final int currentPhase) {
        if (currentPhase == 1) {
            //第二次請求：isReTry:= true   isUpdateIP:=false
            requestWithRetry(context, isReTry, isUpdateIP, callback, 2);
        } else {
            if (currentPhase == 2) {
                //第三次請求：isReTry:= true   isUpdateIP:= true
                fetchIpsAndRequest(context, true, callback);
            }
        }
    }

    /**
     * Reuses the address list held by FingerPrintUtils when its count is positive, and otherwise
     * downloads one first; either way onIpsLoaded runs the final attempt.
     */
    private void fetchIpsAndRequest(final Context context, final boolean needRetry, final FingerPrintCallback callback) {
        IpCallback<List<String>> ipCallback = new IpCallback<List<String>>() {
            @Override
            public void onIpsLoaded(List<String> data) {
                // An empty download leaves the stored list and count as they were, so the count
                // check below decides whether to give up.
                if (!data.isEmpty()) {
                    FingerPrintUtils.setIpCount(data.size());
                    FingerPrintUtils.setIpList(data);
                }
                if (FingerPrintUtils.getIpCount() <= 0) {
                    if (null != callback) {
                        callback.onFailed("download ip from net is null");
                    }
                    return;
                }
                // needRetry becomes the update-IP flag of the third request, which always carries
                // the interceptor.
                sendRequestWithInterceptor(context, needRetry).enqueue(new IHttpCallback<FingerPrintData>() {
                    @Override
                    public void onResponse(FingerPrintData fingerPrintData) {
                        DebugLog.d("Finger:RequestDFP---->", "doFailedStuf2 onResponse fingerPrintData : ", fingerPrintData);
                        if (fingerPrintData instanceof FingerPrintSuccess) {
                            FingerPrintSuccess dfp = (FingerPrintSuccess) fingerPrintData;
                            cacheFingerPrint(context, dfp);
                            if (null != callback) {
                                callback.onSuccess(dfp.getDfp());
                            }
                        } else if (fingerPrintData instanceof FingerPrintError) {
                            if (null != callback) {
                                callback.onFailed(((FingerPrintError) (fingerPrintData)).getErrorMessage());
                            }
                            FingerPrintUtils.reportError(context, String.valueOf(fingerPrintData), 0, "dfp data responsed successfully but it was error");
                        } else {
                            if (null != callback) {
                                callback.onFailed("Unknown error");
                            }
                            FingerPrintUtils.reportError(context, null, 0, "dfp data responsed successfully but it was null");
                        }
                    }

                    @Override
                    public void onErrorResponse(HttpException error) {
                        if (null != callback) {
                            callback.onFailed(error.getMessage());
                        }
                        DebugLog.w("Finger:RequestDFP---->", "HttpException e : ", error, "; message : ", error.getMessage());
                        FingerPrintUtils.reportError(context, null, 0, "dfp data responsed failed:" + error.getMessage());
                    }
                });
            }

            @Override
            public void onIpsFailed() {
                if (null != callback) {
                    callback.onFailed("get remote Ip failed");
                }
                FingerPrintUtils.reportError(context, null, 0, "get remote Ip failed");
            }
        };
        if(FingerPrintUtils.getIpCount()<=0){
            FingerPrintUtils.fetchRemoteIps(ipCallback);
        } else {
            // the addresses are already stored: the third try goes to them
            ipCallback.onIpsLoaded(FingerPrintUtils.getIpList());
        }
    }
}
