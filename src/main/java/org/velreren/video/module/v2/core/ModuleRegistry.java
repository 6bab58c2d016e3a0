/*
 * A process-wide singleton, created eagerly, that maps API interface names to service names and
 * service names to module implementations.
 */
package org.velreren.video.module.v2.core;

/**
 * The module API implementations of this process, by service name. None of the app's parts
 * implements a module API, so getModule finds none and every call goes over the module bus
 * (ModuleInvoker) to the module registered there.
 */
public class ModuleRegistry {

    private static final ModuleRegistry INSTANCE = new ModuleRegistry();

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    /** A module is served under the name of its API interface. */
    public String getServiceName(String interfaceName) {
        // The name is returned unchanged, so interface name and service name are the same string.
        return interfaceName;
    }

    public Object getModule(String serviceName) {
        // Always null, whatever the name.
        return null;
    }
}
