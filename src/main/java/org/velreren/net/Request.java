/*
 * Builds, sends and parses HTTP requests. build copies the builder's settings into a request that
 * is fixed, apart from the encoding and body setters. execute calls perform until a response
 * arrives or the retries run out, checks the status, then decodes the body through the parser or
 * as a String. sendRequest runs execute on a shared pool of four daemon threads, and deliver posts
 * the result to the main looper. responseHeaders is the only field written during a call: execute
 * sets it, and deliver reads it for HeaderAwareCallback.
 */
package org.velreren.net;

import android.os.Handler;
import android.os.Looper;

import org.velreren.net.callback.HeaderAwareCallback;
import org.velreren.net.callback.Listener;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.error.NetworkError;
import org.velreren.net.util.ConvertUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One HTTP request over HttpURLConnection, made by {@link RequestBuilder}. sendRequest runs it on a
 * worker thread and calls the listener on the main looper; execute runs it on the calling thread.
 * Hosts are reached where {@link Hosts} says. Params go in the query (GET) or as a form (POST);
 * the body, when set, replaces the form.
 */
public class Request<T> {

    public enum HttpMethod {
        GET, POST
    }

    /**
     * Shared by all requests: at most four run at once and later ones wait in the queue. Daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "net-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final String url;
    private final HttpMethod method;
    private final Map<String, String> params;
    private final Map<String, String> headers;
    private final ResponseConverter parser;
    private final Class<T> clazz;
    private final int connectTimeout;
    private final int readTimeout;
    private final int retries;
    private final boolean useCache;
    private final boolean addTimestamp;
    /**
     * Charset for both the form and the POST body. perform reads it on every attempt, so it must
     * be set before sending.
     */
    private String paramEncode = "UTF-8";
    /**
     * When set, a POST sends these bytes instead of the form. A GET ignores it.
     */
    private String body;
    private String bodyContentType = "text/plain";
    /**
     * Written by execute on its thread and read by deliver; volatile so that read sees the write.
     * Every call overwrites it.
     */
    private volatile Map<String, String> responseHeaders;

    private Request(RequestBuilder<T> builder, Class<T> clazz) {
        url = builder.url;
        method = builder.method;
        // The maps are copied, so later changes to the builder do not reach this request.
        params = new LinkedHashMap<>(builder.params);
        headers = new LinkedHashMap<>(builder.headers);
        parser = builder.parser;
        this.clazz = clazz;
        connectTimeout = builder.connectTimeout;
        // HttpURLConnection has no write time-out: the longer of read and write bounds the wait.
        readTimeout = Math.max(builder.readTimeout, builder.writeTimeout);
        // retries counts the extra attempts. With retryOnFailure false there is exactly one
        // attempt, whatever maxRetry is.
        retries = builder.retryOnFailure ? builder.maxRetry : 0;
        useCache = builder.useCache;
        addTimestamp = builder.addTimestamp;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParamEncode(String paramEncode) {
        this.paramEncode = paramEncode;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyContentType(String contentType) {
        this.bodyContentType = contentType;
    }

    /**
     * Runs the request on a worker thread; the listener (may be null) is called on the main looper.
     */
    public void sendRequest(final Listener<T> listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T result = null;
                NetworkError error = null;
                try {
                    result = execute();
                } catch (NetworkError e) {
                    error = e;
                }
                // With a null listener the request still runs and its result is dropped.
                if (listener != null) {
                    deliver(listener, result, error);
                }
            }
        });
    }

    private void deliver(final Listener<T> listener, final T result, final NetworkError error) {
        // The headers are read here on the worker thread and captured, so the posted task does not
        // see a later write.
        final Map<String, String> received = responseHeaders;
        // All deliveries are posted to the main looper, so callbacks run one at a time on the main
        // thread, in the order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Errors go to onErrorResponse even for a HeaderAwareCallback. Only a success
                // takes the header-aware path, with this response's headers.
                if (error != null) {
                    listener.onErrorResponse(error);
                } else if (listener instanceof HeaderAwareCallback) {
                    ((HeaderAwareCallback<T>) listener).onResponseWithHeaders(result, received);
                } else {
                    listener.onResponse(result);
                }
            }
        });
    }

    /**
     * The synchronous form: sends on the calling thread (never the main one) and returns the
     * parsed result. A failed connection is tried again as the builder says.
     */
    public T execute() throws NetworkError {
        NetworkResponse response = null;
        // Only IOException is retried. With retries 1: attempt 0 fails and 0 >= 1 is false, so it
        // loops; attempt 1 fails and 1 >= 1 throws, giving two attempts in all. An HTTP error
        // status comes back as a response, not an exception, so it is never retried.
        for (int attempt = 0; response == null; attempt++) {
            try {
                response = perform();
            } catch (IOException e) {
                if (attempt >= retries) {
                    throw new NetworkError(e);
                }
            }
        }
        // The headers are stored before the status check, so even an error response leaves them
        // here, though only a success passes them on.
        responseHeaders = response.headers;
        if (response.statusCode < 200 || response.statusCode >= 300) {
            throw new NetworkError(response);
        }
        // Content-Type is found in any letter case, because perform keys the headers
        // case-insensitively.
        String charset = charsetOf(response.headers.get("Content-Type"));
        try {
            if (parser != null) {
                Object result = parser.convert(response.data, charset);
                // A refused result becomes an error. This NetworkError is not a RuntimeException,
                // so it leaves the method without going through the catch below.
                if (!parser.isSuccessData(result)) {
                    throw new NetworkError("Response refused by " + parser.getClass().getName());
                }
                return (T) result;
            }
            // Without a parser the body can only be returned as text. When clazz is String this
            // passes. Any other class, or null text from an unknown charset, fails isInstance and
            // becomes an error.
            String text = ConvertUtils.bytesToString(response.data, charset);
            if (!clazz.isInstance(text)) {
                throw new NetworkError("No parser for " + clazz.getName());
            }
            return (T) text;
        } catch (RuntimeException e) {
            throw new NetworkError(e);
        }
    }

    private NetworkResponse perform() throws IOException {
        // A fresh copy for each attempt, so the timestamp is never stored in params and each retry
        // sends a new time.
        Map<String, String> sent = new LinkedHashMap<>(params);
        if (addTimestamp) {
            sent.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        // URLEncoder.encode throws UnsupportedEncodingException for an unknown paramEncode. Since
        // that is an IOException, it goes through execute's retry path.
        String form = encode(sent);
        String target = url;
        if (method == HttpMethod.GET && !form.isEmpty()) {
            // Joins the query: no '?' in url adds '?', a trailing '?' or '&' adds nothing, and
            // anything else adds '&'. A url ending in ?a=1 with form b=2 gives a target ending in
            // ?a=1&b=2.
            target += (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + form;
        }
        HttpURLConnection connection = Hosts.open(target);
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setUseCaches(useCache);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A set body replaces the form, and its own content type replaces the form type. A GET
            // sends no body even when one is set.
            if (method == HttpMethod.POST) {
                byte[] out = (body != null ? body : form).getBytes(paramEncode);
                connection.setRequestProperty("Content-Type", body != null ? bodyContentType
                        : "application/x-www-form-urlencoded; charset=" + paramEncode);
                connection.setDoOutput(true);
                try (OutputStream os = connection.getOutputStream()) {
                    os.write(out);
                }
            }
            int status = connection.getResponseCode();
            // Statuses from 400 up carry their body on the error stream. That stream can be null,
            // which readAll turns into an empty array.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // Case-insensitive keys let callers look up Content-Type in any casing. The null key,
            // which holds the status line, is skipped, and only the first value of a repeated
            // header is kept.
            Map<String, String> received = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    received.put(header.getKey(), header.getValue().get(0));
                }
            }
            return new NetworkResponse(status, readAll(in), received);
        } finally {
            // Runs on every path, exceptions included, so the connection is released whether or
            // not the response was read.
            connection.disconnect();
        }
    }

    private String encode(Map<String, String> values) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are percent-encoded with paramEncode. A null value gives "key=", and
            // an empty map gives "", which adds nothing to a GET URL.
            form.append(URLEncoder.encode(entry.getKey(), paramEncode)).append('=')
                    .append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), paramEncode));
        }
        return form.toString();
    }

    /**
     * Example: text/html; charset="ISO-8859-1" splits into two parts. The second part matches
     * "charset=" ignoring case, and stripping the quotes leaves ISO-8859-1. With no Content-Type,
     * or no charset part, the result is UTF-8.
     */
    private static String charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            // The try closes the stream once it has been fully read. Reading goes in 8 KB chunks,
            // but the whole body ends up in memory.
            try (InputStream stream = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = stream.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }

    public static class RequestBuilder<T> {
        private String url;
        /**
         * Defaults: GET, 10 s time-outs, retries on with one retry, caching on, no timestamp.
         */
        private HttpMethod method = HttpMethod.GET;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, String> headers = new LinkedHashMap<>();
        private ResponseConverter parser;
        private int connectTimeout = 10000;
        private int readTimeout = 10000;
        private int writeTimeout = 10000;
        private boolean retryOnFailure = true;
        private int maxRetry = 1;
        private boolean useCache = true;
        private boolean addTimestamp;

        public RequestBuilder<T> url(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilder<T> method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public RequestBuilder<T> parser(ResponseConverter parser) {
            this.parser = parser;
            return this;
        }

        /**
         * Nothing in the app looks requests up by their tag, so it is not kept.
         */
        public RequestBuilder<T> tag(Object tag) {
            return this;
        }

        public RequestBuilder<T> addParam(String key, String value) {
            // A repeated key replaces the earlier value but keeps its original place in the order
            // sent.
            params.put(key, value);
            return this;
        }

        public RequestBuilder<T> addHeader(String name, String value) {
            // These are set on every attempt. A header the request sets itself, such as
            // Content-Type on a POST, is written after these and replaces them.
            headers.put(name, value);
            return this;
        }

        /**
         * Connect, read and write time-outs in milliseconds.
         */
        public RequestBuilder<T> timeOut(int connect, int read, int write) {
            connectTimeout = connect;
            readTimeout = read;
            writeTimeout = write;
            return this;
        }

        public RequestBuilder<T> retryOnFailure(boolean retry) {
            retryOnFailure = retry;
            return this;
        }

        /**
         * How often a failed connection is tried again.
         */
        public RequestBuilder<T> maxRetry(int count) {
            maxRetry = count;
            return this;
        }

        public RequestBuilder<T> noCache() {
            useCache = false;
            return this;
        }

        /**
         * Sends the time of sending as the param "timestamp".
         */
        public RequestBuilder<T> addTimestamp() {
            addTimestamp = true;
            return this;
        }

        /**
         * Keeps the builder's defaults for what was not set. No default params are added: nothing
         * in the app registers any, so disableDefaultParams has nothing to leave out.
         */
        public RequestBuilder<T> applyDefaults() {
            return this;
        }

        public RequestBuilder<T> disableDefaultParams() {
            return this;
        }

        /**
         * clazz is used only when there is no parser, to check that the decoded text can be
         * returned as T.
         */
        public Request<T> build(Class<T> clazz) {
            return new Request<>(this, clazz);
        }
    }
}
