/*
 * Callback interface through which each frame read off the connection is passed on.
 */
package com.iqiyi.hcim.connector;

/**
 * Hears every frame the connection reads.
 */
public interface ArcaneListener {
    void onArcaneReceive(Arcane arcane);
}
