/*
 * Plain settings holder that round-trips through JSON. toString writes every field under its own
 * name, and fill builds a new instance from such an object. Fields without a setter here are set
 * only through fill. Keys missing from the JSON fall back to null for strings, false for most
 * flags and true for offlineMessagesAutoReceive, the same defaults a new instance has.
 */
package com.iqiyi.hcim.core.im;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's settings. toString gives them as JSON, which HCSDK stores and fill reads back when the
 * service starts in a fresh process.
 */
public class HCConfig {

    private String processName;
    private boolean debuggerEnable;
    private String directory;
    private String resource;
    private String serviceName;
    /**
     * Defaults to true, matching the fallback in fill, so an absent key and a new instance agree.
     */
    private boolean offlineMessagesAutoReceive = true;
    private boolean alwaysKeepAlive;
    private String business;

    public String getProcessName() {
        return processName;
    }

    public boolean isDebuggerEnable() {
        return debuggerEnable;
    }

    public void setDebuggerEnable(boolean debuggerEnable) {
        this.debuggerEnable = debuggerEnable;
    }

    public String getDirectory() {
        return directory;
    }

    public String getResource() {
        return resource;
    }

    /**
     * The IM service's domain.
     */
    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public boolean isOfflineMessagesAutoReceive() {
        return offlineMessagesAutoReceive;
    }

    /**
     * Keep the socket open even with nobody logged in (push rides on it).
     */
    public boolean isAlwaysKeepAlive() {
        return alwaysKeepAlive;
    }

    public void setAlwaysKeepAlive(boolean alwaysKeepAlive) {
        this.alwaysKeepAlive = alwaysKeepAlive;
    }

    public String getBusiness() {
        return business;
    }

    /**
     * optString with a null fallback keeps absent strings null rather than "".
     */
    public static HCConfig fill(JSONObject json) {
        HCConfig config = new HCConfig();
        config.processName = json.optString("processName", null);
        config.debuggerEnable = json.optBoolean("debuggerEnable");
        config.directory = json.optString("directory", null);
        config.resource = json.optString("resource", null);
        config.serviceName = json.optString("serviceName", null);
        config.offlineMessagesAutoReceive = json.optBoolean("offlineMessagesAutoReceive", true);
        config.alwaysKeepAlive = json.optBoolean("alwaysKeepAlive");
        config.business = json.optString("business", null);
        return config;
    }

    @Override
    public String toString() {
        try {
            // Android's org.json drops a key whose value is null, so null strings are left out and
            // fill reads them back as null.
            return new JSONObject()
                    .put("processName", processName)
                    .put("debuggerEnable", debuggerEnable)
                    .put("directory", directory)
                    .put("resource", resource)
                    .put("serviceName", serviceName)
                    .put("offlineMessagesAutoReceive", offlineMessagesAutoReceive)
                    .put("alwaysKeepAlive", alwaysKeepAlive)
                    .put("business", business)
                    .toString();
        } catch (JSONException e) {
            // Turned into an unchecked exception so that toString keeps its signature.
            throw new IllegalStateException(e);
        }
    }
}
