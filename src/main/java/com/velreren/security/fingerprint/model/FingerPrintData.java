package com.velreren.security.fingerprint.model;

/**
 * What the fingerprint server answered: a {@link FingerPrintSuccess} or a {@link FingerPrintError}.
 */
public abstract class FingerPrintData {
}
