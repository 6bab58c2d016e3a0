package com.norvabex.player.nativemediaplayer.sensor;

/**
 * Stand-in for the native player engine's head sensor listener (its SDK can't be had here).
 */
public interface ISensorDataListener {
    void onSensorDataChanged(SensorData data);
}
