/*
 * A singleton front for asking the dispatcher again. update() hands the config's current domain to
 * HostAddressManager, which refetches and replaces its cached socket address.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.core.im.HCSDK;

/**
 * Checks the service's address again when connecting keeps failing.
 */
public final class DomainManager {

    private static final DomainManager INSTANCE = new DomainManager();

    private DomainManager() {
    }

    public static DomainManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the dispatcher now names another address.
     */
    public boolean update() {
        return HostAddressManager.INSTANCE.update(HCSDK.INSTANCE.getConfig().getServiceName());
    }
}
