/*
 * Reads the host, path and query of a URL through android.net.Uri.
 */
package org.velreren.video.router.utils;

import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The parts of a route URL, read the same way for table keys and for the URLs opened. */
public class UrlUtils {

    public static String getHost(String url) {
        // Null when the URL has no authority part.
        return Uri.parse(url).getHost();
    }

    public static List<String> getPathSegments(String url) {
        return Uri.parse(url).getPathSegments();
    }

    public static Map<String, String> getParameters(String url) {
        Uri uri = Uri.parse(url);
        Map<String, String> params = new HashMap<>();
        // Opaque URIs such as "mailto:x" would make getQueryParameterNames throw, so they give an
        // empty map.
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                // For a repeated name only the first value is kept: "a=1&a=2" maps a to "1".
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
