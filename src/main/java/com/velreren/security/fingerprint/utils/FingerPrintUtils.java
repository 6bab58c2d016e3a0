/*
 * Static helpers plus two process-wide volatile fields, the address list and a count, shared by
 * the interceptor and the fetch code. fetchRemoteIps sends an asynchronous GET, parses the JSON
 * body into a list of strings and hands it to the callback; storing it with setIpList is left to
 * the caller. sign hashes a string with MD5, and writeFile creates the folder and writes or
 * appends text, logging I/O failures.
 */
package com.velreren.security.fingerprint.utils;

import android.content.Context;

import com.velreren.security.fingerprint.request.IpCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.http.Request;
import org.velreren.http.callback.IHttpCallback;
import org.velreren.http.convert.IResponseConverter;
import org.velreren.http.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers of the device fingerprint: the request signature, error reports, file writes and the
 * fingerprint server's address list (kept for the process).
 */
public final class FingerPrintUtils {

    private static final String TAG = "FingerPrintUtils";

    private static volatile int ipCount;
    /**
     * Starts as an empty list, never null, so getIpList callers can test isEmpty without a null
     * check; setIpList keeps that.
     */
    private static volatile List<String> ipList = Collections.emptyList();

    private FingerPrintUtils() {
    }

    /**
     * MD5 of key in lower-case hex.
     */
    public static String sign(String key) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8))) {
                // b & 0xff turns the signed byte into 0-255, so byte -1 prints as "ff" rather than
                // a sign-extended value; each byte gives two digits, 32 in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // With no MD5 provider the result is an empty string rather than an exception.
            return "";
        }
    }

    /**
     * Logs a fingerprint failure of the given kind (0 request, 3 storage, 5 device info).
     */
    public static void reportError(Context context, String dfp, int type, String message) {
        DebugLog.e(TAG, "fingerprint error type ", type, ": ", message, dfp == null ? "" : " (with a fingerprint)");
    }

    /**
     * Writes content to dir/name (appended or replacing it); a failure is reported when report is
     * set.
     */
    public static void writeFile(Context context, String dir, String name, String content, boolean append,
                                 boolean report, String dfp) {
        File folder = new File(dir);
        // The result of mkdirs is ignored; if the folder can't be made, opening the file throws
        // and lands in the catch.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name), append)) {
            // getBytes uses the platform default charset, while sign fixes UTF-8.
            out.write(content.getBytes());
        } catch (IOException e) {
            if (report) {
                reportError(context, dfp, 3, "write " + name + " failed: " + e.getMessage());
            }
        }
    }

    public static int getIpCount() {
        return ipCount;
    }

    public static void setIpCount(int count) {
        ipCount = count;
    }

    public static List<String> getIpList() {
        return ipList;
    }

    public static void setIpList(List<String> ips) {
        // Copied and wrapped unmodifiable, so later changes to the caller's list don't reach
        // readers and readers can't change it; the volatile write publishes the whole new list at
        // once.
        ipList = Collections.unmodifiableList(new ArrayList<>(ips));
    }

    /**
     * Fetches the fingerprint server's address list ({"ips":[...]}) from the fingerprint host.
     */
    public static void fetchRemoteIps(final IpCallback<List<String>> callback) {
        new Request.Builder<List<String>>().url("https://fingerprint.example/security/dfp/ips")
                .method(Request.Method.GET).async(true).parser(new IResponseConverter<List<String>>() {
                    @Override
                    public List<String> convert(byte[] data, String charset) {
                        try {
                            // Bytes are decoded as UTF-8 whatever charset is passed; a body
                            // without an "ips" array throws JSONException and gives null.
                            JSONArray array = new JSONObject(new String(data, StandardCharsets.UTF_8)).getJSONArray("ips");
                            List<String> ips = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                ips.add(array.getString(i));
                            }
                            return ips;
                        } catch (JSONException e) {
                            return null;
                        }
                    }

                    @Override
                    public boolean isEmptyData(List<String> result) {
                        // Only null counts as empty; an empty array is still data, an empty list.
                        return result == null;
                    }
                }).build(null).enqueue(new IHttpCallback<List<String>>() {
                    @Override
                    public void onResponse(List<String> ips) {
                        // The list is passed on as parsed; nothing here stores it, so setIpList
                        // must be called for the interceptor to use it.
                        callback.onIpsLoaded(ips);
                    }

                    @Override
                    public void onErrorResponse(HttpException error) {
                        callback.onIpsFailed();
                    }
                });
    }
}
