/*
 * Keeps a final reference to one sent Request; nothing here reads it.
 */
package com.velreren.papaqi.http.entity;

import org.velreren.net.Request;

/**
 * The request a GET call of the API sent.
 */
public class RequestHandle {
    private final Request request;

    public RequestHandle(Request request) {
        this.request = request;
    }
}
