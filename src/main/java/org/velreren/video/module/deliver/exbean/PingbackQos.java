/*
 * A pingback queue record annotated for encoded delivery under the name pingback_qos. Most fields
 * are public, but signature and pluginVersion can only be set through their setters.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * Pingback专用队列数据结构
 */
@MessageAnnotation(isEncode = true, name = "pingback_qos",
        requestUrl = "http://collector.example/v5/alt/act")
public class PingbackQos {

    /**
     * version and type start as "20" and "0". Every other field stays null until it is assigned.
     */
    public String version = "20";
    public String type = "0";
    public String deviceId;
    public String userId;
    public String sessionId;
    public String eventType;
    public String payload;
    public String action;
    public String subType;
    public String extra;
    public String pluginId;
    public String status;
    private String signature;
    private String pluginVersion;

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setPluginVersion(String pluginVersion) {
        this.pluginVersion = pluginVersion;
    }
}
