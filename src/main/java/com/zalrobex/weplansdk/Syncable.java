package com.zalrobex.weplansdk;

/**
 * A stored KPI record as it is sent: the SDK version that took it, its subscription and how it is packed.
 */
public interface Syncable extends KpiDataPoint {
    int getSdkVersion();

    String getSdkVersionName();

    int getSubscriptionId();

    SerializationMethod getSerializationMethod();

    void setSerializationMethod(SerializationMethod serializationMethod);
}
