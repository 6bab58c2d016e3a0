package org.velreren.pluginlibrary.component.adapter;

/**
 * Stand-in for the plugin framework's registry of the host adapter, through which loaded plugins
 * reach the host. Plugins run in the host here, so it only holds the adapter.
 */
public final class AdapterRegistry {

    /** What the host gives plugins. */
    public interface HostAdapter {
    }

    private static volatile HostAdapter adapter;

    private AdapterRegistry() {
    }

    public static void register(HostAdapter hostAdapter) {
        adapter = hostAdapter;
    }
}
