/*
 * Keeps one process-wide LoginBridgeProvider in a static field that callers set and read back
 * later.
 */
package com.iqiyi.f.a;

/**
 * Holds the app's maker of login bridges for the common web view.
 */
public class LoginBridgeHolder {

    /**
     * Null until setProvider runs; getProvider returns whatever was stored last.
     */
    private static LoginBridgeProvider provider;

    public static LoginBridgeProvider getProvider() {
        return provider;
    }

    public static void setProvider(LoginBridgeProvider loginBridgeProvider) {
        provider = loginBridgeProvider;
    }
}
