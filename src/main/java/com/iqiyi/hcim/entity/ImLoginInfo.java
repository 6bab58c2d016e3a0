/*
 * Immutable account pair read by the authentication builder, which sends a null id or token as an
 * empty string. HCLogin compares instances by identity, not by value.
 */
package com.iqiyi.hcim.entity;

/**
 * Who logs in: the user id and the session token of the app's account.
 */
public class ImLoginInfo {

    private final String userId;
    private final String token;

    public ImLoginInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
