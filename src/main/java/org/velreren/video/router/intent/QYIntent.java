/*
 * A mutable description of one route: a fixed URL plus a Bundle of parameters filled through
 * chained withParams calls.
 */
package org.velreren.video.router.intent;

import android.os.Bundle;

import java.util.List;

import org.velreren.video.router.utils.UrlUtils;

/**
 * A route to open: its URL, the extras handed to the target, and whether a business router
 * handles it instead of the route table (custom).
 */
public class QYIntent {

    private final String url;
    /**
     * Final and created with the object, so getExtras always returns the same live Bundle that
     * withParams writes into.
     */
    private final Bundle extras = new Bundle();
    private int flags;
    private int requestCode;
    private boolean custom;

    public QYIntent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Parsed from the URL on every call rather than stored, so host and path always follow the URL
     * given to the constructor.
     */
    public String getHost() {
        return UrlUtils.getHost(url);
    }

    public List<String> getPath() {
        return UrlUtils.getPathSegments(url);
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    /**
     * Returns this so calls can chain. A second value for the same key replaces the first, and an
     * int put under a key that held a String replaces it too.
     */
    public QYIntent withParams(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public QYIntent withParams(String key, int value) {
        extras.putInt(key, value);
        return this;
    }
}
