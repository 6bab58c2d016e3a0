/*
 * Plugged in through Request.Builder.parser. The charset comes from Content-Type and is UTF-8 by
 * default.
 */
package org.velreren.http.convert;

/**
 * Turns a response body into the result; an empty result reaches the callback as an error.
 */
public interface IResponseConverter<T> {

    T convert(byte[] data, String charset);

    boolean isEmptyData(T result);
}
