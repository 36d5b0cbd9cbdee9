package io.vallelin.persistence.model;

/**
 * A batched location with the device details it is sent with.
 */
public interface IBatch {

    int getId();

    String getProvider();

    long getTime();

    long getElapsed_realtime_nanos();

    double getLatitude();

    double getLongitude();

    double getAltitude();

    float getSpeed();

    float getBearing();

    float getAccuracy();

    boolean isCan_transmit();

    String getAd_id();

    String getModel();

    String getSdk_version();

    float getVert_acc();

    String getPlatform();

    String getOs_version();
}
