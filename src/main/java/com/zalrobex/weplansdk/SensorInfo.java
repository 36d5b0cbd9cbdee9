package com.zalrobex.weplansdk;

/**
 * A device sensor as android.hardware.Sensor describes it.
 */
public interface SensorInfo {
    String getName();

    String getVendor();

    int getVersion();

    SensorType getType();

    String getTypeName();

    float getMaximumRange();

    float getResolution();

    float getPower();

    int getMinDelay();

    int getMaxDelay();

    int getFifoReservedEventCount();

    int getFifoMaxEventCount();

    ReportingMode getReportingMode();
}
