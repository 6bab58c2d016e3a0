package com.iqiyi.daemonservice.nativesupercls;

/**
 * Stand-in for the native keep-alive daemon's config: the process to keep alive and the daemon's
 * own, each with its service and receiver.
 */
public class DaemonNameCfgs {

    public final DaemonNameCfg persistent;
    public final DaemonNameCfg daemon;

    public DaemonNameCfgs(DaemonNameCfg persistent, DaemonNameCfg daemon) {
        this.persistent = persistent;
        this.daemon = daemon;
    }

    public static class DaemonNameCfg {
        public final String processName;
        public final String serviceName;
        public final String receiverName;

        public DaemonNameCfg(String processName, String serviceName, String receiverName) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.receiverName = receiverName;
        }
    }
}
