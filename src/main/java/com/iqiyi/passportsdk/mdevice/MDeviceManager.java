/*
 * Keeps the primary-device status and the entrance in one process-wide instance. The setters
 * overwrite, and nothing is reset or persisted, so the values last only as long as the process.
 */
package com.iqiyi.passportsdk.mdevice;

/**
 * The account's primary device: the status the server gave when this device was made primary
 * ("1" it replaced another one), and the entrance that opened the device pages.
 */
public class MDeviceManager {

    private static final MDeviceManager INSTANCE = new MDeviceManager();

    private String mainDeviceStatus;
    private int entrance;

    public static MDeviceManager getInstance() {
        return INSTANCE;
    }

    public String getMainDeviceStatus() {
        return mainDeviceStatus;
    }

    /**
     * Stored as the server's text, so compare it with "1" as a string.
     */
    public void setMainDeviceStatus(String status) {
        mainDeviceStatus = status;
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }
}
