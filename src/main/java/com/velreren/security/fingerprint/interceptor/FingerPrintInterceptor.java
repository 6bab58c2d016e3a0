/*
 * HTTP interceptor that rewrites a request URL's authority to the first stored fingerprint server
 * address, keeping its scheme, path and query.
 */
package com.velreren.security.fingerprint.interceptor;

import android.content.Context;
import android.net.Uri;

import com.velreren.security.fingerprint.utils.FingerPrintUtils;

import org.velreren.http.interceptor.IHttpInterceptor;

import java.util.List;

/**
 * For retries: sends the request to the first address of the fingerprint server's address list
 * instead of the host it names; unchanged while the list is empty.
 */
public class FingerPrintInterceptor implements IHttpInterceptor {

    public FingerPrintInterceptor(Context context) {
    }

    @Override
    public String intercept(String url) {
        List<String> ips = FingerPrintUtils.getIpList();
        // encodedAuthority swaps host and port together, so a list entry that carries a port sets
        // that port too; the list is read fresh on every call.
        return ips.isEmpty() ? url : Uri.parse(url).buildUpon().encodedAuthority(ips.get(0)).build().toString();
    }
}
