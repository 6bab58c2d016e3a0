package com.iqiyi.nexus;

/**
 * Hears the end of a connection.
 */
public interface ConnectionListener {

    /** Closed on purpose, by close() or disconnect(). */
    void connectionClosed();

    /** Lost: the socket failed or the server closed it. */
    void connectionClosedOnError(Throwable e);
}
