package com.iqiyi.daemonservice.nativesupercls;

/**
 * Stand-in for the native keep-alive daemon's config: of the process to keep alive and the
 * daemon's own, the stand-in keeps the first one's service name (for its log).
 */
public class DaemonNameCfgs {

    public final DaemonNameCfg persistent;

    public DaemonNameCfgs(DaemonNameCfg persistent, DaemonNameCfg daemon) {
        this.persistent = persistent;
    }

    public static class DaemonNameCfg {
        public final String serviceName;

        public DaemonNameCfg(String processName, String serviceName, String receiverName) {
            this.serviceName = serviceName;
        }
    }
}
