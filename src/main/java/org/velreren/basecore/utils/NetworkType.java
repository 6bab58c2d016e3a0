/*
 * Lists the connection kinds, from none up to the fastest mobile generation.
 */
package org.velreren.basecore.utils;

/**
 * Kind of the active connection. Callers compare ordinals, so the order is part of the contract.
 */
public enum NetworkType {
    OFF,
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G
}
