package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.SapiResult;

/**
 * Stand-in for the Baidu account SDK's stoken request callback.
 */
public interface GetTplStokenCallback {

    void onStart();

    void onFinish();

    void onSuccess(SapiResult result);

    void onFailure(SapiResult result);
}
