/*
 * Base for parameter-map filters; putIfAbsent writes a value only when the key is missing, so
 * existing entries are never overwritten.
 */
package org.velreren.android.pingback.filter;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * 过滤器基类<br><br>
 */
public abstract class BaseFilter implements PingbackFilter {
    protected BaseFilter() {
    }

    protected static void putIfAbsent(@NonNull Map<String, String> params, final String key, final String value) {
        if (!params.containsKey(key)) {
            params.put(key, value);
        }
    }
}
