package com.norvabex.player.nativemediaplayer.sensor;

/**
 * Stand-in for the native player engine's head sensor reading: the 4x4 head view rotation matrix.
 */
public class SensorData {
    public float[] headView = new float[16];
}
