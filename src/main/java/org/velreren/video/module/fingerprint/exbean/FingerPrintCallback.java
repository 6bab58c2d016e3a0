/*
 * Receives one of two outcomes: the fingerprint string, or a failure reason.
 */
package org.velreren.video.module.fingerprint.exbean;

/** The answer of a device fingerprint request: the fingerprint, or why there is none. */
public interface FingerPrintCallback {

    void onSuccess(String fingerPrint);

    void onFailed(String reason);
}
