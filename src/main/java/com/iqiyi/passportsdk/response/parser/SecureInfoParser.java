/*
 * Maps a security-info reply to a SecureInfoResult that always carries the reply code. On "A00000"
 * it reads level, secure page, auth type, token and mobile from "data"; any other code stores only
 * "msg".
 */
package com.iqiyi.passportsdk.response.parser;

import com.iqiyi.passportsdk.bean.SecureInfoResult;
import com.iqiyi.passportsdk.json.JsonParser;

import org.json.JSONObject;

public class SecureInfoParser extends JsonParser {
    @Override
    public Object parse(JSONObject object) {
        return parseSecureInfo(object);
    }

    public SecureInfoResult parseSecureInfo(JSONObject object) {
        SecureInfoResult result = new SecureInfoResult();
        result.code = readString(object, "code");
        if ("A00000".equals(result.code)) {
            // The parameter is reassigned to the "data" object, so the success branch never reads
            // the top-level msg.
            object = readObject(object, "data");
            result.level = readInt(object, "level");
            result.securePage = readInt(object, "secure_page");
            result.authType = readInt(object, "auth_type");
            result.token = readString(object, "token");
            result.mobile = readString(object, "mobile");
        } else {
            result.msg = readString(object, "msg");
        }
        return result;
    }
}
