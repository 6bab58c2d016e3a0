/*
 * Parses a response body into a JSONObject for converters, turning every failure into null.
 */
package org.velreren.net.toolbox;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.net.util.ConvertUtils;

public class JsonResponseUtils {

    /**
     * The body as a JSON object; null when it is empty or not a JSON object.
     */
    public static JSONObject toJSONObject(byte[] data, String charset) {
        String text = ConvertUtils.bytesToString(data, charset);
        // Null text covers both null data and an unknown charset.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
