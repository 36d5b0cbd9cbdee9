package com.talvato.android.quinoa.lib.testing;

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
}
