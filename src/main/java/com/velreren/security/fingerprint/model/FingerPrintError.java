/*
 * Immutable failure answer holding the server's code and message; only the message has a getter,
 * and the code appears only in toString.
 */
package com.velreren.security.fingerprint.model;

/**
 * The server refused to issue a fingerprint.
 */
public class FingerPrintError extends FingerPrintData {
    private final String code;
    private final String errorMessage;

    public FingerPrintError(String code, String errorMessage) {
        this.code = code;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "FingerPrintError{code=" + code + ", msg=" + errorMessage + "}";
    }
}
