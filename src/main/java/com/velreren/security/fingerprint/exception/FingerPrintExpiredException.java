/*
 * Checked exception carrying only a message; getFingerPrint catches it to fall through to a new
 * fetch.
 */
package com.velreren.security.fingerprint.exception;

/**
 * The stored device fingerprint has outlived its ttl or expiry time.
 */
public class FingerPrintExpiredException extends Exception {

    public FingerPrintExpiredException(String message) {
        super(message);
    }
}
