/*
 * Validates a route rule string before it is used as a route table key.
 */
package org.velreren.video.router.builder;

import android.net.Uri;
import android.text.TextUtils;

import org.velreren.video.router.router.ActivityRouter;

/**
 * Checks route table keys: scheme iqiyi, a host, and placeholder segments of the form
 * ":<type letter>{key}".
 */
public class ActivityRouteRuleBuilder {

    public static boolean isActivityRuleValide(String rule) {
        // Null and the empty string are rejected before parsing.
        if (TextUtils.isEmpty(rule)) {
            return false;
        }
        Uri uri = Uri.parse(rule);
        // The scheme must equal ActivityRouter.DEFAULT_SCHEME exactly, case included, and a rule
        // with no host fails.
        if (!ActivityRouter.DEFAULT_SCHEME.equals(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        for (String segment : uri.getPathSegments()) {
            // Only segments that start with ":" are checked: ":i{id}" passes, while ":id",
            // ":I{id}" and ":s{}" fail. Plain segments pass as they are.
            if (segment.startsWith(":") && !segment.matches(":[a-z]\\{[^{}]+\\}")) {
                return false;
            }
        }
        return true;
    }
}
