/*
 * Adapts the org.velreren.net request to the http package's own types. Builder writes its settings
 * into one net RequestBuilder, runs the URL through the interceptors and builds the net request.
 * enqueue then runs it and maps each NetworkError to an HttpException before the IHttpCallback
 * sees it. Settings must all be made before build, because build applies the interceptors once, in
 * the order they were added.
 */
package org.velreren.http;

import org.velreren.http.callback.IHttpCallback;
import org.velreren.http.convert.IResponseConverter;
import org.velreren.http.exception.HttpException;
import org.velreren.http.interceptor.IHttpInterceptor;
import org.velreren.net.callback.Listener;
import org.velreren.net.convert.ResponseConverter;
import org.velreren.net.error.NetworkError;

import java.util.ArrayList;
import java.util.List;

/**
 * The org.velreren.net client under the API its other callers use: enqueue with async(true) calls
 * back on the main looper, with async(false) on the calling thread once the request is done.
 */
public class Request<T> {

    public enum Method {
        GET, POST
    }

    private final org.velreren.net.Request<T> request;
    private final boolean async;

    private Request(org.velreren.net.Request<T> request, boolean async) {
        this.request = request;
        this.async = async;
    }

    public void enqueue(final IHttpCallback<T> callback) {
        // On the synchronous path the callback runs inline on the caller's thread, so enqueue does
        // not return until the response or the error is in.
        if (!async) {
            try {
                callback.onResponse(request.execute());
            } catch (NetworkError e) {
                callback.onErrorResponse(new HttpException(e));
            }
            return;
        }
        request.sendRequest(new Listener<T>() {
            @Override
            public void onResponse(T response) {
                callback.onResponse(response);
            }

            @Override
            public void onErrorResponse(NetworkError error) {
                callback.onErrorResponse(new HttpException(error));
            }
        });
    }

    public static class Builder<T> {
        /**
         * Each Builder owns one net builder, so method, parser, params and retry settings go
         * straight into it as they are set.
         */
        private final org.velreren.net.Request.RequestBuilder<T> builder = new org.velreren.net.Request.RequestBuilder<>();
        private final List<IHttpInterceptor> interceptors = new ArrayList<>();
        private String url;
        private boolean async = true;
        private int connectTimeOut = 10000;
        private int readTimeOut = 10000;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(Method method) {
            // The mapping goes by name, so Method and net HttpMethod must keep the same constant
            // names, or valueOf throws IllegalArgumentException.
            builder.method(org.velreren.net.Request.HttpMethod.valueOf(method.name()));
            return this;
        }

        public Builder<T> parser(final IResponseConverter parser) {
            // The adapter inverts the predicate: a result for which isEmptyData is true fails
            // isSuccessData, and the net request turns that into a NetworkError.
            builder.parser(new ResponseConverter() {
                @Override
                public Object convert(byte[] data, String charset) {
                    return parser.convert(data, charset);
                }

                @Override
                public boolean isSuccessData(Object data) {
                    return !parser.isEmptyData(data);
                }
            });
            return this;
        }

        public Builder<T> addParam(String key, String value) {
            builder.addParam(key, value);
            return this;
        }

        public Builder<T> addInterceptor(IHttpInterceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder<T> async(boolean async) {
            this.async = async;
            return this;
        }

        /**
         * How often a failed connection is tried again.
         */
        public Builder<T> retryTime(int count) {
            // The count is used only while retryOnFailure is on. The net builder starts with it on
            // and one retry, so by default a failed connection is tried twice.
            builder.maxRetry(count);
            return this;
        }

        public Builder<T> autoRetry() {
            builder.retryOnFailure(true);
            return this;
        }

        public Builder<T> connectTimeOut(int millis) {
            connectTimeOut = millis;
            return this;
        }

        public Builder<T> readTimeOut(int millis) {
            readTimeOut = millis;
            return this;
        }

        public Request<T> build(Class<T> clazz) {
            String target = url;
            // Each interceptor gets the previous one's output: with A added before B the URL sent
            // is B(A(url)); with no interceptors it is url unchanged.
            for (IHttpInterceptor interceptor : interceptors) {
                target = interceptor.intercept(target);
            }
            // readTimeOut fills both the read and the write slot. The net request takes the larger
            // of the two, so it ends up using the read time-out.
            builder.url(target).timeOut(connectTimeOut, readTimeOut, readTimeOut);
            // async is copied now. Reusing this builder for a second build sets a new url but
            // keeps every param already added.
            return new Request<>(builder.build(clazz), async);
        }
    }
}
