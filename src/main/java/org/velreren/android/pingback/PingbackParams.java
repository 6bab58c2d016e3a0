/*
 * Builds the base query parameters for a pingback. It adds the session id as n_mac with colons
 * turned into dashes and upper-cased, and the stored area string, URL-encoded, as n_lang. It also
 * adds the location as n_gps, and stime as the current milliseconds unless the url already carries
 * one.
 */
package org.velreren.android.pingback;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.velreren.android.location.LocationHelper;
import org.velreren.android.pingback.context.PingbackContext;
import org.velreren.basecore.utils.SharedPreferencesHelper;

/**
 * Used to build basic pingback parameters.
 */
public class PingbackParams {
    /**
     * Matches "stime=" followed by digits anywhere in the url.
     */
    private final static Pattern stimePattern = Pattern.compile("stime=[0-9]+");

    public static Map<String, String> buildParams(@NonNull PingbackContext ctx, String url) {
        return buildParamsWithStime(ctx, url, true);
    }

    public static Map<String, String> buildParamsWithStime(@NonNull PingbackContext ctx, String url, final boolean build) {
        Map<String, String> params = new HashMap<>(4);

        String mac = ctx.getSessionId();
        if (!TextUtils.isEmpty(mac)) {
            // For example, "ab:cd" becomes "AB-CD".
            params.put("n_mac", mac.replaceAll(":", "-").toUpperCase());
        }
        params.put("n_lang", Uri.encode(SharedPreferencesHelper.getString(ctx.getContext(), "SP_AREA_LOCAL_STRING", "")));

        String[] gps = LocationHelper.getInstance().getLocation(ctx.getContext());
        // Joins the second location element, a comma and the first.
        params.put("n_gps", gps[1] + "," + gps[0]);

        // buildParams always passes true here; stime is skipped for an empty url or one that
        // already contains it.
        if (build && !TextUtils.isEmpty(url) && !stimePattern.matcher(url).find()) {
            params.put("stime", String.valueOf(System.currentTimeMillis()));
        }

        return params;
    }
}
