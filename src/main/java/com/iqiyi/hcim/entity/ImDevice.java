/*
 * Immutable holder for the device resource sent in authentication; a null resource goes out as an
 * empty string.
 */
package com.iqiyi.hcim.entity;

/**
 * The device a login comes from, named by the config's resource.
 */
public class ImDevice {

    private final String resource;

    public ImDevice(String resource) {
        this.resource = resource;
    }

    public String getResource() {
        return resource;
    }
}
