package com.raltatia.sdk.current.common.measurements.base;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The fields are, in order, the NR bearer, the NR status and the NR state.
 */
public abstract class FiveGFieldExtractorImpl implements FiveGFieldExtractor {

    public abstract void updateServiceState(ServiceState serviceState, String operator);

    public abstract void updateSignalStrength(SignalStrength signalStrength);

    public abstract Integer getNrBearer();

    public abstract Integer getNrStatus();

    public abstract Integer getNrState();

    public abstract String toJsonString();

    @Override
    public void extract(ServiceState serviceState, String operatorCode) {
        updateServiceState(serviceState, operatorCode);
    }

    @Override
    public String getSerializedState() {
        return toJsonString();
    }

    @Override
    public Integer getFirstField() {
        return getNrBearer();
    }

    @Override
    public Integer getSecondField() {
        return getNrStatus();
    }

    @Override
    public Integer getThirdField() {
        return getNrState();
    }

    /**
     * The NR state of ServiceState (hidden from the public API), or null where the device has none.
     */
    public Integer readNrState(ServiceState serviceState, String operator) {
        if (serviceState == null) {
            return null;
        }
        try {
            Method getNrState = serviceState.getClass().getMethod("getNrState");
            getNrState.setAccessible(true);
            return (Integer) getNrState.invoke(serviceState);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | RuntimeException e) {
            return null;
        }
    }
}
