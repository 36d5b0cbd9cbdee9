package com.talvato.android.quinoa.lib.components;

import android.support.annotation.Nullable;

/** The components that collect continuously, each with the config component it comes from. */
public enum ContinuousComponentTypes {
    AMBIENT_TEMPERATURE(SensorComponentTypes.AMBIENT_TEMPERATURE),
    BAROMETER(SensorComponentTypes.BAROMETER),
    BATTERY_EVENT(SensorComponentTypes.BATTERY_EVENT),
    BATTERY_INFO(SensorComponentTypes.BATTERY_INFO),
    BLUETOOTH(SensorComponentTypes.BLUETOOTH),
    FUSED_LOCATION(SensorComponentTypes.FUSED_LOCATION),
    GRAVITY(SensorComponentTypes.GRAVITY),
    GYROSCOPE(SensorComponentTypes.GYROSCOPE),
    LIGHT(SensorComponentTypes.LIGHT),
    LINEAR_ACCELERATION(SensorComponentTypes.LINEAR_ACCELERATION),
    MAGNETIC_FIELD(SensorComponentTypes.MAGNETIC_FIELD),
    ORIENTATION(SensorComponentTypes.ORIENTATION),
    PROXIMITY(SensorComponentTypes.PROXIMITY),
    ROTATION_VECTOR(SensorComponentTypes.ROTATION_VECTOR),
    SIGNIFICANT_MOTION(SensorComponentTypes.SIGNIFICANT_MOTION),
    TEMPERATURE(SensorComponentTypes.TEMPERATURE),
    WIFI(SensorComponentTypes.WIFI);

    private final SensorComponentTypes sensorComponentType;

    ContinuousComponentTypes(SensorComponentTypes sensorComponentType) {
        this.sensorComponentType = sensorComponentType;
    }

    public SensorComponentTypes getSensorComponentType() {
        return sensorComponentType;
    }

    @Nullable
    public static ContinuousComponentTypes getBySensorComponentType(SensorComponentTypes type) {
        for (ContinuousComponentTypes continuousType : values()) {
            if (continuousType.sensorComponentType == type) {
                return continuousType;
            }
        }
        return null;
    }
}
