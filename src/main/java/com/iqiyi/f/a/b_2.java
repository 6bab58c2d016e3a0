package com.iqiyi.f.a;

/**
 * Holds the app's maker of login bridges for the common web view.
 */
public class b_2 {

    private static a_2 provider;

    public static a_2 a() {
        return provider;
    }

    public static void a(a_2 loginBridgeProvider) {
        provider = loginBridgeProvider;
    }
}
