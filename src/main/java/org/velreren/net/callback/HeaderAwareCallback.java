/*
 * Gives a listener the response headers as well: deliver checks for this type and passes the
 * headers of the successful response.
 */
package org.velreren.net.callback;

import java.util.Map;

/**
 * A listener that also gets the response headers: the request calls onResponseWithHeaders instead
 * of onResponse.
 */
public abstract class HeaderAwareCallback<T> implements Listener<T> {

    public abstract void onResponseWithHeaders(T response, Map<String, String> headers);

    @Override
    public void onResponse(T response) {
        // Reached only through direct calls, since deliver never calls onResponse on this type, so
        // the headers here are null.
        onResponseWithHeaders(response, null);
    }
}
