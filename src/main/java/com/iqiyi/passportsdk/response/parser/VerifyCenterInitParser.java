/*
 * Parses a verification-center init reply into a VerifyCenterInitResult that always carries its
 * code. On "A00000" with a "data" object, it reads the captcha type, the available captcha names
 * and four strings from "initData". Any other code stores only "msg".
 */
package com.iqiyi.passportsdk.response.parser;

import java.util.ArrayList;

import com.iqiyi.passportsdk.bean.VerifyCenterInitResult;
import com.iqiyi.passportsdk.json.JsonParser;
import com.iqiyi.passportsdk.utils.PassportLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.JsonUtils;

public class VerifyCenterInitParser extends JsonParser {
    @Override
    public Object parse(JSONObject object) {
        return parseVerifyCenterInit(object);
    }

    public VerifyCenterInitResult parseVerifyCenterInit(JSONObject object) {
        VerifyCenterInitResult result = new VerifyCenterInitResult();
        result.code = readString(object, "code");
        if ("A00000".equals(result.code)) {
            JSONObject data = readObject(object, "data");
            if (data != null) {
                result.captchaType = readString(data, "captchaType");
                JSONArray array = JsonUtils.readArray(data, "availableCaptchaList");
                // The list is created only on success with data, so it stays unset otherwise.
                // Entries keep the array's order.
                result.availableCaptchaList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    try {
                        // An entry that getString rejects is logged and skipped, so the list can
                        // be shorter than the array without the loop stopping.
                        result.availableCaptchaList.add(array.getString(i));
                    } catch (JSONException e) {
                        PassportLog.log("VerifyCenterInitParser ", e.getMessage());
                    }
                }

                // The token, second token, content and service number sit in "data.initData", not
                // directly in "data".
                JSONObject initData = readObject(data, "initData");
                result.token = readString(initData, "token");
                result.secondToken = readString(initData, "secondToken");
                result.content = readString(initData, "content");
                result.serviceNum = readString(initData, "serviceNum");
            }
        } else {
            result.msg = readString(object, "msg");
        }

        return result;
    }

}
