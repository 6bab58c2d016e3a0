/*
 * Gives subclasses null-tolerant readers, so a parse can walk nested objects without checks.
 * readObject on a missing key gives null, and passing that null to the next reader yields its
 * default instead of throwing.
 */
package com.iqiyi.passportsdk.json;

import org.json.JSONObject;

/**
 * Base of the passport response parsers: parse turns the server's JSON into the SDK's bean. The
 * readers take a null object or a missing key as absent and give the default (null for strings
 * and objects, 0 or false otherwise).
 */
public abstract class JsonParser {

    public abstract Object parse(JSONObject object);

    protected String readString(JSONObject object, String key) {
        return readStringWithDefault(object, key, null);
    }

    protected String readStringWithDefault(JSONObject object, String key, String defValue) {
        // isNull is true for both a missing key and a JSON null, so either gives defValue. Without
        // that check, a JSON null would come back as the text "null".
        return object == null || object.isNull(key) ? defValue : object.optString(key, defValue);
    }

    protected JSONObject readObject(JSONObject object, String key) {
        return object == null ? null : object.optJSONObject(key);
    }

    protected int readInt(JSONObject object, String key) {
        return readIntWithDefault(object, key, 0);
    }

    protected int readIntWithDefault(JSONObject object, String key, int defValue) {
        // optInt also takes numbers and numeric strings, so 3.7 gives 3 and "5" gives 5; anything
        // else gives defValue.
        return object == null ? defValue : object.optInt(key, defValue);
    }

    protected boolean readBoolean(JSONObject object, String key, boolean defValue) {
        return object == null ? defValue : object.optBoolean(key, defValue);
    }
}
