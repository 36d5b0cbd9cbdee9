package com.talvato.android.quinoa.lib.testing;

import android.support.annotation.Nullable;

/** The SDK's testing features, with the id sent to the config server. */
public enum TestingFeatureType {
    SURVEY(1),
    DATA_COLLECTION(2);

    private final int id;

    TestingFeatureType(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** The feature with the id that the scheduler passes in a job's extras, null for none. */
    @Nullable
    public static TestingFeatureType getById(int id) {
        for (TestingFeatureType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
