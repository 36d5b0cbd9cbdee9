package com.raltatia.sdk.current.common.measurements.base;

import android.telephony.ServiceState;

/**
 * Reads the 5G fields that a vendor puts on ServiceState.
 */
public interface FiveGFieldExtractor {
    void extract(ServiceState serviceState, String operatorCode);

    /** "" when nothing was read. */
    String getSerializedState();

    Integer getFirstField();

    Integer getSecondField();

    Integer getThirdField();
}
