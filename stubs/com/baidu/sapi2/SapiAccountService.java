package com.baidu.sapi2;

import com.baidu.sapi2.callback.GetTplStokenCallback;
import com.baidu.sapi2.result.GetTplStokenResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu account SDK's service. Without a signed-in session (bduss) a stoken
 * request fails: the callback is told so and no stokens are given.
 */
public class SapiAccountService {

    public Map<String, String> getTplStoken(GetTplStokenCallback callback, String bduss, List<String> tpls) {
        GetTplStokenResult result = new GetTplStokenResult();
        result.resultCode = GetTplStokenResult.ERROR_NOT_SIGNED_IN;
        if (callback != null) {
            callback.onStart();
            callback.onFailure(result);
            callback.onFinish();
        }
        return Collections.emptyMap();
    }
}
