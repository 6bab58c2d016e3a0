/*
 * Single-method contract: filter receives a non-null parameter map and returns a boolean.
 */
package org.velreren.android.pingback.filter;

import android.support.annotation.NonNull;

import java.util.Map;

/**
 * 过滤器接口<br><br>
 */
public interface PingbackFilter {
    boolean filter(@NonNull Map<String, String> params);
}
