package com.norvabex.player.nativemediaplayer.sensor;

import android.content.Context;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native player engine's head sensor (its SDK can't be had here): the device's
 * rotation vector sensor, turned into a head view matrix for the listeners of panoramic video.
 */
public class Sensor implements SensorEventListener {
    private static Sensor instance;
    private final CopyOnWriteArrayList<ISensorDataListener> listeners = new CopyOnWriteArrayList<>();
    private SensorManager manager;

    public static synchronized Sensor getInstance() {
        if (instance == null) {
            instance = new Sensor();
        }
        return instance;
    }

    public void initialize(Context context) {
        manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void startListener(ISensorDataListener listener) {
        listeners.addIfAbsent(listener);
        android.hardware.Sensor rotation = manager == null ? null : manager.getDefaultSensor(android.hardware.Sensor.TYPE_ROTATION_VECTOR);
        if (rotation != null && listeners.size() == 1) {
            manager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stopListener(ISensorDataListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && manager != null) {
            manager.unregisterListener(this);
        }
    }

    public void Release() {
        listeners.clear();
        if (manager != null) {
            manager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorData data = new SensorData();
        SensorManager.getRotationMatrixFromVector(data.headView, event.values);
        for (ISensorDataListener listener : listeners) {
            listener.onSensorDataChanged(data);
        }
    }

    @Override
    public void onAccuracyChanged(android.hardware.Sensor sensor, int accuracy) {
    }
}
