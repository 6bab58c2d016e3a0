/*
 * Declares the three session events a listener receives; an error arrives as a Code, and because
 * Code constants are shared, a message read later may be one set by a newer failure.
 */
package com.iqiyi.hcim.service.conn;

/**
 * Hears the IM session start, stop and fail.
 */
public interface ImConnectionCallback {

    /**
     * Why a session failed. setMessage changes the shared constant, as LoginResult does.
     */
    enum Code {
        OTHER, AUTH_FAILED;

        private String message;

        public Code setMessage(String message) {
            this.message = message;
            return this;
        }

        public String getMessage() {
            return message;
        }
    }

    void onSessionStart();

    void onSessionStop();

    void onSessionError(Code code);
}
