/*
 * Holds one MDB QoS record of device, user, timestamp and extra strings, filled through setters.
 * MessageAnnotation gives the record a name, a request URL and an encode flag for the deliver
 * library.
 */
package org.velreren.video.module.deliver.exbean;

import org.velreren.android.corejar.deliver.anno.HideAnnotation;
import org.velreren.android.corejar.deliver.anno.MessageAnnotation;

/**
 * MDB业务Qos数据结构
 */
@MessageAnnotation(isEncode = true, name = "mdb_qos",
        requestUrl = "http://logs.example/g")
public class MdbQos {

    /**
     * Tagged with HideAnnotation for the deliver library. Only deviceId below also has a getter;
     * userId, timestamp and extra can only be set from outside.
     */
    @HideAnnotation
    public DragonQos dragonQos;
    private String deviceId;
    private String userId;
    private String timestamp;
    private String extra;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
