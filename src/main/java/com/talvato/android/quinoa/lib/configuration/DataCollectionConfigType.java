package com.talvato.android.quinoa.lib.configuration;

import android.support.annotation.Nullable;

/** The sections a config's DATA_COLLECTION part can hold. */
public enum DataCollectionConfigType {
    VISIT_SENSOR_DATA;

    @Nullable
    public static DataCollectionConfigType getByName(String name) {
        for (DataCollectionConfigType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
