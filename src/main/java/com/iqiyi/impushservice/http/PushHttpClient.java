/*
 * Performs a blocking form-encoded POST and returns the response body as text. Any exception and
 * any status other than 200 both end in null, so callers cannot tell the causes apart. The form is
 * built before the connection opens, and the connection is always disconnected in finally.
 */
package com.iqiyi.impushservice.http;

import com.iqiyi.impushservice.log.PushLogger;

import org.apache.http.NameValuePair;
import org.velreren.net.Hosts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The push client's HTTP calls, through the app's host setting.
 */
public final class PushHttpClient {

    private PushHttpClient() {
    }

    /**
     * Posts params as a form; the answer's text, or null when the call fails or is not a 200.
     */
    public static String post(String url, List<NameValuePair> params) {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : params) {
            // Pairs are joined with '&', names and values UTF-8 percent-encoded, a null value as
            // empty: a=1 and b="x y" give "a=1&b=x+y".
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), StandardCharsets.UTF_8));
        }
        HttpURLConnection connection = null;
        try {
            connection = Hosts.open(url);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Another 2xx status also returns null, without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // The whole body is buffered in memory, then decoded as UTF-8.
                in.transferTo(body);
                return body.toString(StandardCharsets.UTF_8.name());
            }
        } catch (Exception e) {
            PushLogger.error("post " + url + " failed: " + e);
            return null;
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
