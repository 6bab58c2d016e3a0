/*
 * One eagerly made instance answers host lookups, and getIpForHost ignores its argument and
 * returns null for every host, null included.
 */
package org.velreren.basecore.widget.commonwebview.dns;

/**
 * Addresses pinned for web hosts (HTTP-DNS). The app has no HTTP-DNS service: no host is pinned,
 * so pages load by their host names (through the host setting where one is set).
 */
public class DnsResolver {

    /**
     * Built when the class loads, so getInstance needs no locking.
     */
    private static final DnsResolver INSTANCE = new DnsResolver();

    public static DnsResolver getInstance() {
        return INSTANCE;
    }

    /**
     * The address pinned for host, or null to load it by name.
     */
    public String getIpForHost(String host) {
        return null;
    }
}
