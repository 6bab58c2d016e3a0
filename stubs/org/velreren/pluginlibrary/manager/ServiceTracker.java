package org.velreren.pluginlibrary.manager;

import android.app.Service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the plugin framework's record of the host services plugins run in: each service
 * that started is kept under its class.
 */
public final class ServiceTracker {

    private static final Map<Class<?>, Service> services = new ConcurrentHashMap<>();

    private ServiceTracker() {
    }

    public static void track(Service service, Class<?> serviceClass) {
        services.put(serviceClass, service);
    }
}
