package com.baidu.sapi2;

/**
 * Stand-in for the Baidu account SDK (SAPI), a third-party sign-in service no registry serves:
 * there is no Baidu account here, so no session is held.
 */
public final class SapiAccountManager {

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();
    private final SapiAccountService accountService = new SapiAccountService();

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * The signed-in session's value under key, or null when signed out (always, here).
     */
    public String getSession(String key) {
        return null;
    }

    public SapiAccountService getAccountService() {
        return accountService;
    }
}
