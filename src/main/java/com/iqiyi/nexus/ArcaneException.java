/*
 * Wraps a connection failure, keeping the cause both as the standard cause and in its own field;
 * startTls() passes null for it.
 */
package com.iqiyi.nexus;

/**
 * A connection failure; the cause (a socket error) is kept as the wrapped throwable.
 */
public class ArcaneException extends Exception {

    private final Throwable wrappedThrowable;

    public ArcaneException(String message, Throwable wrappedThrowable) {
        super(message, wrappedThrowable);
        this.wrappedThrowable = wrappedThrowable;
    }

    public Throwable getWrappedThrowable() {
        return wrappedThrowable;
    }
}
