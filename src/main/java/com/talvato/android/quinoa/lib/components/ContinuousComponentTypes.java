package com.talvato.android.quinoa.lib.components;

import android.support.annotation.Nullable;

/** The components that collect continuously, each with the config component it comes from. */
public enum ContinuousComponentTypes {
    BATTERY_EVENT(SensorComponentTypes.BATTERY_EVENT),
    BATTERY_INFO(SensorComponentTypes.BATTERY_INFO),
    WIFI(SensorComponentTypes.WIFI);

    private final SensorComponentTypes sensorComponentType;

    ContinuousComponentTypes(SensorComponentTypes sensorComponentType) {
        this.sensorComponentType = sensorComponentType;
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
