/*
 * Set through RequestBuilder.parser. execute passes the body bytes and the Content-Type charset,
 * which is UTF-8 by default.
 */
package org.velreren.net.convert;

/**
 * Turns a response body into the request's result. A result that isSuccessData refuses reaches the
 * listener as an error.
 */
public interface ResponseConverter {

    Object convert(byte[] data, String charset);

    boolean isSuccessData(Object data);
}
