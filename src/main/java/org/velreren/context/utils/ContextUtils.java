/*
 * Reads where an activity was opened from: the entrance type its intent carries, and the package
 * that launched it. Both give null or "" instead of throwing when nothing is known.
 */
package org.velreren.context.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

public class ContextUtils {

    /**
     * The entrance an intent came from: {ftype, subtype}, from its extras or else its data URI.
     * Null when it names no ftype.
     */
    public static String[] parseIntentInfo(Intent intent) {
        if (intent == null) {
            return null;
        }
        String ftype = intent.getStringExtra("ftype");
        String subtype = intent.getStringExtra("subtype");
        Uri data = intent.getData();
        // The URI is read only when the extra ftype is empty, and then both values come from it,
        // so an extra subtype without an extra ftype is dropped. isHierarchical guards
        // getQueryParameter, which throws on opaque URIs.
        if (TextUtils.isEmpty(ftype) && data != null && data.isHierarchical()) {
            ftype = data.getQueryParameter("ftype");
            subtype = data.getQueryParameter("subtype");
        }
        return TextUtils.isEmpty(ftype) ? null : new String[]{ftype, subtype == null ? "" : subtype};
    }

    /** The package that started the activity, "" when unknown. */
    public static String getReferrerName(Activity activity) {
        // getReferrer exists from API 22. Below that, or when it gives nothing, getCallingPackage
        // is used, which is null unless the activity was started for a result.
        Uri referrer = Build.VERSION.SDK_INT >= 22 ? activity.getReferrer() : null;
        String name = referrer == null ? activity.getCallingPackage() : referrer.getHost();
        return name == null ? "" : name;
    }
}
