package com.raltatia.sdk.current.common.measurements.base;

import android.telephony.ServiceState;

/**
 * Reads nothing: the choice when no vendor extractor gives more.
 */
public class EmptyExtractor implements FiveGFieldExtractor {
    @Override
    public void extract(ServiceState serviceState, String operatorCode) {
    }

    @Override
    public String getSerializedState() {
        return "";
    }

    @Override
    public Integer getFirstField() {
        return null;
    }

    @Override
    public Integer getSecondField() {
        return null;
    }

    @Override
    public Integer getThirdField() {
        return null;
    }
}
