/*
 * Immutable success answer: the fingerprint string plus its expiry data, all kept as the raw
 * strings the server sent.
 */
package com.velreren.security.fingerprint.model;

/**
 * A fingerprint issued by the server, valid for ttl seconds from when it was got (or, without a
 * ttl, until the epoch milliseconds of expTime).
 */
public class FingerPrintSuccess extends FingerPrintData {
    private final String dfp;
    private final String expTime;
    private final String ttl;

    public FingerPrintSuccess(String dfp, String expTime, String ttl) {
        this.dfp = dfp;
        this.expTime = expTime;
        this.ttl = ttl;
    }

    public String getDfp() {
        return dfp;
    }

    public String getExpTime() {
        return expTime;
    }

    public String getTtl() {
        return ttl;
    }

    @Override
    public String toString() {
        // dfp is left out of the text, so logging this object shows only the expiry data.
        return "FingerPrintSuccess{ttl=" + ttl + ", expTime=" + expTime + "}";
    }
}
