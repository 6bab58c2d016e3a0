/*
 * Holds only a request type number, read through its getter; if it is never set, it reads as 0.
 */
package com.iqiyi.xmpp.packet;

/**
 * A stanza's request info.
 */
public class RequestInfo {
    private long requestType;

    public long getRequestType() {
        return requestType;
    }
}
