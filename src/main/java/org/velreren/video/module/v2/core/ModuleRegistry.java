package org.velreren.video.module.v2.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.annotation.module.v2.ModuleApi;
import org.velreren.video.module.icommunication.CommunicationManager;

/**
 * The module API implementations of this process, by service name. A registered implementation
 * also joins the module bus under its @ModuleApi id, so that proxies in this process and calls
 * from other processes (through the host's ModuleService) reach it.
 */
public class ModuleRegistry {

    private static final ModuleRegistry INSTANCE = new ModuleRegistry();

    private final Map<String, Object> modules = new ConcurrentHashMap<>();

    public static ModuleRegistry getInstance() {
        return INSTANCE;
    }

    public <T> void register(Class<T> api, T module) {
        modules.put(getServiceName(api.getCanonicalName()), module);
        CommunicationManager.getInstance().registerModule(api.getAnnotation(ModuleApi.class).id(),
                new ModuleInvoker.Adapter(api, module));
    }

    /** A module is served under the name of its API interface. */
    public String getServiceName(String interfaceName) {
        return interfaceName;
    }

    public Object getModule(String serviceName) {
        return serviceName == null ? null : modules.get(serviceName);
    }
}
