/*
 * Rewrites a URL before it is sent. Builder.build chains every added interceptor in order.
 */
package org.velreren.http.interceptor;

/**
 * Added to a request's builder: gives the URL the request is sent to.
 */
public interface IHttpInterceptor {

    String intercept(String url);
}
