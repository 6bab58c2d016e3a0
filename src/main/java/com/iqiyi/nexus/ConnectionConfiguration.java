/*
 * Holds the settings ArcaneConnection reads: the domain on every connect(), the debug flag for
 * each frame read and the mode in startTls(); the remaining flags are only stored.
 */
package com.iqiyi.nexus;

/**
 * A connection's settings. The domain names the IM service; its address comes from
 * HostAddressManager when the connection opens.
 */
public class ConnectionConfiguration {

    /** TLS use: disabled means the connection never starts TLS. */
    public enum Mode {
        /**
         * The only value, so getMode() can answer nothing else.
         */
        disabled
    }

    private final String domain;
    /**
     * When true the reader logs each frame's business and body size.
     */
    private boolean debugEnabled;
    private Mode mode = Mode.disabled;
    // The SDK re-logs in itself (HCLogin), beats itself (HCPing), sends plain frames and the server
    // hands over waiting messages at every login, so these are kept as set and not acted on here.
    private boolean reconnect;
    private boolean compress;
    private boolean heartbeat;
    private boolean offlineMessagesAutoReceive;

    /**
     * The domain cannot change after construction; it is passed to HostAddressManager on each
     * connect().
     */
    public ConnectionConfiguration(String domain) {
        this.domain = domain;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setReconnect(boolean reconnect) {
        this.reconnect = reconnect;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    public void setHeartbeat(boolean heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void setOfflineMessagesAutoReceive(boolean offlineMessagesAutoReceive) {
        this.offlineMessagesAutoReceive = offlineMessagesAutoReceive;
    }
}
