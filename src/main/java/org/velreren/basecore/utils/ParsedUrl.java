/*
 * Wraps a parsed URI with an optional IP. parse rejects text without a scheme or host, and getHost
 * reads the unchanged URI. toString rebuilds the URI with the IP as its authority, keeping the
 * scheme, path, query and fragment.
 */
package org.velreren.basecore.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A URL whose host may be swapped for an address found by a DNS lookup: getHost() keeps the name,
 * toString() gives the URL that goes to the address.
 */
public class ParsedUrl {

    private final Uri uri;
    private final String ip;

    private ParsedUrl(Uri uri, String ip) {
        this.uri = uri;
        this.ip = ip;
    }

    /** Null when the text is not an absolute URL with a host. */
    public static ParsedUrl parse(String url, String ip) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // A relative path has no scheme and a mailto-style URI has no host, so both give null.
        if (uri.getScheme() == null || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        return new ParsedUrl(uri, ip);
    }

    public String getHost() {
        return uri.getHost();
    }

    @Override
    public String toString() {
        if (TextUtils.isEmpty(ip)) {
            return uri.toString();
        }
        // A port of 8443 gives ip + ":8443". A port of -1 means none was given, so the IP alone
        // becomes the authority.
        String authority = uri.getPort() == -1 ? ip : ip + ":" + uri.getPort();
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }
}
