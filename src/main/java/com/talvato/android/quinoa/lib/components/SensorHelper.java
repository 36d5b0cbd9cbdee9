package com.talvato.android.quinoa.lib.components;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.TriggerEventListener;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.talvato.android.quinoa.lib.QuinoaContext;

/** Access to the device's sensors. */
public class SensorHelper {

    private final SensorManager sensorManager;

    public SensorHelper(QuinoaContext quinoaContext) {
        this.sensorManager = (SensorManager) quinoaContext.getSystemService(Context.SENSOR_SERVICE);
    }

    public SensorManager getSensorManager() {
        return sensorManager;
    }

    /** A sensor the device may lack. */
    public static class OptionalSensor {
        @Nullable
        private final Sensor sensor;

        OptionalSensor(@Nullable Sensor sensor) {
            this.sensor = sensor;
        }

        public boolean isAvailable() {
            return sensor != null;
        }

        @Nullable
        public Sensor getSensor() {
            return sensor;
        }
    }

    public OptionalSensor getAmbientTemperature() {
        return new OptionalSensor(sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE));
    }

    @SuppressWarnings("deprecation")
    public OptionalSensor getTemperature() {
        return new OptionalSensor(sensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE));
    }

    public Sensor getBarometer() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    public Sensor getGeomagneticField() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public Sensor getGravity() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
    }

    public Sensor getGyroscope() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
    }

    public Sensor getLight() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
    }

    public Sensor getLinearAcceleration() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
    }

    @SuppressWarnings("deprecation")
    public Sensor getOrientation() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }

    public Sensor getProximity() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    }

    public Sensor getRotationVector() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    public Sensor getSignificantMotion() {
        return sensorManager.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
    }

    public boolean registerListener(SensorEventListener listener, @Nullable Sensor sensor, int rateUs, Handler handler) {
        return sensor != null && sensorManager.registerListener(listener, sensor, rateUs, handler);
    }

    public boolean registerListener(SensorEventListener listener, OptionalSensor sensor, int rateUs, Handler handler) {
        return registerListener(listener, sensor.getSensor(), rateUs, handler);
    }

    public void unregisterListener(SensorEventListener listener, @Nullable Sensor sensor) {
        if (sensor != null) {
            sensorManager.unregisterListener(listener, sensor);
        }
    }

    public void unregisterListener(SensorEventListener listener, OptionalSensor sensor) {
        unregisterListener(listener, sensor.getSensor());
    }

    public boolean requestTriggerSensor(TriggerEventListener listener, @Nullable Sensor sensor) {
        return sensor != null && sensorManager.requestTriggerSensor(listener, sensor);
    }

    public boolean cancelTriggerSensor(TriggerEventListener listener, @Nullable Sensor sensor) {
        return sensor != null && sensorManager.cancelTriggerSensor(listener, sensor);
    }
}
