/*
 * Builds a JSONObject of Build fields, the first supported ABI and the SDK level, then returns it
 * as text.
 */
package org.velreren.context;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's core build properties, as the JSON text the fingerprint request sends. */
public class CorePropsUtils {

    public static String getCoreProps(Context context) throws JSONException {
        // The first ABI is the device's preferred one, and an empty list gives "". A null Build
        // field leaves its key out, because JSONObject.put drops null values.
        return new JSONObject()
                .put("board", Build.BOARD).put("brand", Build.BRAND).put("device", Build.DEVICE)
                .put("hardware", Build.HARDWARE).put("manufacturer", Build.MANUFACTURER)
                .put("model", Build.MODEL).put("product", Build.PRODUCT)
                .put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "")
                .put("sdk", Build.VERSION.SDK_INT).toString();
    }
}
