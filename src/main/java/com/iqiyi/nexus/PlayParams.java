package com.iqiyi.nexus;

/**
 * A connection failure; the cause (a socket error) is kept as the wrapped throwable.
 */
public class PlayParams extends Exception {

    private final Throwable wrappedThrowable;

    public PlayParams(String message, Throwable wrappedThrowable) {
        super(message, wrappedThrowable);
        this.wrappedThrowable = wrappedThrowable;
    }

    public Throwable getWrappedThrowable() {
        return wrappedThrowable;
    }
}
