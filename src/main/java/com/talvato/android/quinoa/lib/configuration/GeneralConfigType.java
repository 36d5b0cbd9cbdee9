package com.talvato.android.quinoa.lib.configuration;

import android.support.annotation.Nullable;

/** The sections a config's GENERAL part can hold. */
public enum GeneralConfigType {
    CONFIGURATION,
    EVENT_UPLOAD,
    VISIT_ANNOTATION,
    HOME_DETERMINATION,
    ERROR_UPLOADING,
    HEARTBEAT,
    NOTIFICATION,
    VISIT_DETECTOR,
    VISIT_NA_CHECK;

    @Nullable
    public static GeneralConfigType getByName(String name) {
        for (GeneralConfigType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
