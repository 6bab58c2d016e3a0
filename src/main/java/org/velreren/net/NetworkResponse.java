/*
 * Holds a raw response between perform and execute: execute checks statusCode, parses data and
 * keeps headers for HeaderAwareCallback.
 */
package org.velreren.net;

import java.util.Map;

/**
 * A response as it came from the server: status, headers and body bytes.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    /**
     * perform fills this with case-insensitive keys and the first value of each header.
     */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    @Override
    public String toString() {
        // Prints only the body length, 0 for a null body, never the bytes themselves.
        return "NetworkResponse{statusCode=" + statusCode + ", headers=" + headers
                + ", length=" + (data == null ? 0 : data.length) + "}";
    }
}
