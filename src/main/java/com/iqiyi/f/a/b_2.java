package com.iqiyi.f.a;

/**
 * Holds the app's maker of login bridges for the common web view.
 */
public class b_2 {

    private static LoginBridgeProvider provider;

    public static LoginBridgeProvider a() {
        return provider;
    }

    public static void a(LoginBridgeProvider loginBridgeProvider) {
        provider = loginBridgeProvider;
    }
}
