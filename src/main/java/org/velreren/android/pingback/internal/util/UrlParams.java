/*
 * Helpers for string checks and query parsing. isNullString treats null, empty and any-case "null"
 * as missing. parseQuery splits a URL's query into key/value pairs without decoding and returns an
 * empty map for empty input.
 */
package org.velreren.android.pingback.internal.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UrlParams {
    public static boolean isNullString(String str) {
        return (str == null || "".equals(str) || "null".equals(str) || (str.length() == 4 && "null".equalsIgnoreCase(str)));
    }

    @NonNull
    public static Map<String, String> parseQuery(String url) {
        if (TextUtils.isEmpty(url)) {
            return Collections.emptyMap();
        }

        // The text after '?' is parsed only when the first '=' comes after the first '?'. For
        // "a?x=1&y" this yields {x=1}, and y is dropped for lacking '='. For "x=1?y=2" the whole
        // string is kept, so x maps to "1?y=2".
        int i = url.indexOf('=');
        int i2 = url.indexOf('?');
        String query = i2 >= 0 && i > i2 ? url.substring(i2 + 1) : url;
        String[] pairs = query.split("&");
        // Splitting "&" yields no pairs, which takes the empty-map branch. Duplicate keys keep the
        // last value.
        if (pairs.length > 0) {
            HashMap<String, String> map = new HashMap<>(pairs.length);
            for (String s : pairs) {
                String[] args = s.split("=", 2);
                if (args.length == 2) {
                    map.put(args[0], args[1]);
                }
            }
            return map;
        } else {
            return Collections.emptyMap();
        }
    }
}
