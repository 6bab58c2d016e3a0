/*
 * Collects what a HookDispatcher reads: an optional CallInterceptor and the plugins whose service
 * hooks WrapContext registers.
 */
package org.velreren.video.ipc.proxy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.telephony.PhoneInfoProxy;

public class HookConfig {
    CallInterceptor interceptor;
    List<RegistrationHost> plugins;

    public HookConfig addPlugin(RegistrationHost plugin) {
        // The list is created on the first add, so it stays null for a config without plugins.
        if (plugins == null) {
            plugins = new ArrayList<>();
        }
        plugins.add(plugin);
        return this;
    }

    /**
     * Holds a single PhoneInfoProxy plugin built from the given context, and no interceptor.
     */
    public static HookConfig withDefaults(Context context) {
        HookConfig config = new HookConfig();
        config.addPlugin(new PhoneInfoProxy(context));
        return config;
    }
}
