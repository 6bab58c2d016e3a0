/*
 * Marker subclass that fromError creates when the server's code is "conflict".
 */
package com.iqiyi.hcim.entity;

/**
 * The same user logged in elsewhere; this session is over.
 */
public class ConflictError extends BaseError {

    public ConflictError(String code, String errorInfo) {
        super(code, errorInfo);
    }
}
