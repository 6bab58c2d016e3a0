/*
 * Gets exactly one of the two calls for each enqueue of an http Request.
 */
package org.velreren.http.callback;

import org.velreren.http.exception.HttpException;

public interface IHttpCallback<T> {

    void onResponse(T response);

    void onErrorResponse(HttpException error);
}
