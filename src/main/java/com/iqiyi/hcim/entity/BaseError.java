/*
 * Immutable pair of an error code and its text. toString starts with the runtime class name, so
 * the code "conflict" prints as "ConflictError(conflict) " followed by the text.
 */
package com.iqiyi.hcim.entity;

/**
 * An error the server reports on the session.
 */
public class BaseError {

    private final String code;
    private final String errorInfo;

    public BaseError(String code, String errorInfo) {
        this.code = code;
        this.errorInfo = errorInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + code + ") " + errorInfo;
    }
}
