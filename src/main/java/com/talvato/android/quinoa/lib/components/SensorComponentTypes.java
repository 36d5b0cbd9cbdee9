package com.talvato.android.quinoa.lib.components;

import android.support.annotation.Nullable;

/** The data-collection components a config's COMPONENTS section can name. */
public enum SensorComponentTypes {
    AMBIENT_TEMPERATURE,
    BAROMETER,
    BATTERY_EVENT,
    BATTERY_INFO,
    BLUETOOTH,
    FUSED_LOCATION,
    GRAVITY,
    GYROSCOPE,
    LIGHT,
    LINEAR_ACCELERATION,
    MAGNETIC_FIELD,
    ORIENTATION,
    PROXIMITY,
    ROTATION_VECTOR,
    SIGNIFICANT_MOTION,
    TEMPERATURE,
    WIFI;

    @Nullable
    public static SensorComponentTypes getByName(String name) {
        for (SensorComponentTypes type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
