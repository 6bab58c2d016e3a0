/*
 * Reads a bind-info reply into UserBindInfo. Code and msg are always copied. Four guide strings
 * are added from "data.guid" only when the code is "A00000" and both objects exist. A null input
 * returns null; otherwise a result is returned even when "data" is missing.
 */
package com.iqiyi.passportsdk.response.parser;

import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.json.JsonParser;

import org.json.JSONObject;

public class UserBindInfoParser extends JsonParser {
    @Override
    public Object parse(JSONObject object) {
        return parseUserBindInfo(object);
    }

    public UserBindInfo parseUserBindInfo(JSONObject object) {
        if (object == null)
            return null;
        UserBindInfo userBindInfo = new UserBindInfo();

        // "data" is read before the code check but used only on success.
        JSONObject data = readObject(object, "data");
        String code = readString(object, "code");
        String msg = readString(object, "msg");

        userBindInfo.code = code;
        userBindInfo.msg = msg;
        if ("A00000".equals(code) && data != null) {
            JSONObject guid = readObject(data, "guid");
            // Without "guid", the four guide fields stay unset, while code and msg are still
            // filled.
            if (guid != null) {
                userBindInfo.privilegeContent = readString(guid, "privilege_content");
                userBindInfo.chooseContent = readString(guid, "choose_content");
                userBindInfo.acceptNotice = readString(guid, "accept_notice");
                userBindInfo.bindType = readString(guid, "bind_type");
            }
        }
        return userBindInfo;
    }
}
