/*
 * Reads LG-specific 5G values by reflection from a ServiceState and a SignalStrength, caches them
 * in public fields and renders the ones that were read as JSON. updateServiceState and
 * updateSignalStrength work independently and in any order, and each overwrites only its own
 * fields. A missing or failing getter leaves its field null instead of throwing. toJsonString
 * groups the service-state values and the signal values under separate keys, and returns an empty
 * string when nothing was read.
 */
package com.raltatia.sdk.current.common.measurements.base;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LG-specific 5G field extraction using reflection.
 *
 * <p>NR status is read directly from the ServiceState, while the 5G allocation and EN-DC flags
 * live on an internal {@code LGServiceStateImpl} object, requiring a nested reflection step.
 * RSRP/RSRQ for 5G are accessed via the LG-specific signal strength extension object.</p>
 */
public class FiveGLGExtractor extends FiveGFieldExtractorImpl {

    public Integer nrStatus;
    public Integer rsrp5g;
    public Integer rsrq5g;
    public Boolean is5GAllocated;
    public Boolean isDcNrRestricted;
    public Boolean isEnDcAvailable;
    public Integer nrState;

    @Override
    public void updateServiceState(ServiceState serviceState, String operator) {
        // nrState comes from the superclass and is stored before the class lookup, so it is
        // refreshed even when the early return below is taken.
        nrState = readNrState(serviceState, operator);

        String className = serviceState.getClass().getName();
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        // On this early return, the nrStatus and flag values read earlier keep their old contents.
        if (cls == null) {
            return;
        }

        // NR status is exposed directly on the ServiceState
        Integer tempNrStatus = null;
        try {
            Method getNrStatus = cls.getMethod("getNrStatus");
            getNrStatus.setAccessible(true);
            tempNrStatus = (Integer) getNrStatus.invoke(serviceState);
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | NullPointerException ignored) {
        }
        nrStatus = tempNrStatus;

        // The remaining flags live on the LG-specific sub-object
        Object lgServiceState = null;
        try {
            try {
                // If the sub-object cannot be obtained it stays null, and readBooleanFlag turns
                // the resulting NullPointerException into null, so all three flags become null
                // together.
                lgServiceState = cls.getMethod("getLGServiceStateImpl").invoke(serviceState);
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            }
            is5GAllocated = readBooleanFlag(lgServiceState, "is5GAllocated");
            isDcNrRestricted = readBooleanFlag(lgServiceState, "isDcNrRestricted");
            isEnDcAvailable = readBooleanFlag(lgServiceState, "isEnDcAvailable");
        } catch (NullPointerException ignored) {
        }
    }

    @Override
    public void updateSignalStrength(SignalStrength signalStrength) {
        Class<?> cls;
        try {
            cls = Class.forName(signalStrength.getClass().getName());
        } catch (ClassNotFoundException | NullPointerException e) {
            cls = null;
        }
        if (cls == null) {
            return;
        }

        // Each call repeats the getLGSignalStrength lookup, and if either step fails, only that
        // value becomes null.
        rsrp5g = readIntegerSignal(cls, signalStrength, "get5GRsrp");
        rsrq5g = readIntegerSignal(cls, signalStrength, "get5GRsrq");
    }

    @Override
    public Integer getNrStatus() {
        return nrStatus;
    }

    @Override
    public Integer getNrState() {
        return nrState;
    }

    /**
     * This extractor reads no bearer value, so it always reports null.
     */
    @Override
    public Integer getNrBearer() {
        return null;
    }

    @Override
    public String toJsonString() {
        JSONObject signalStrength = new JSONObject();
        JSONObject signalStrength5g = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so fields that were not read are
            // simply absent, and length() counts only values that were read.
            signalStrength5g.put("5GRsrp", rsrp5g);
            signalStrength5g.put("5GRsrq", rsrq5g);
        } catch (JSONException ignored) {
        }

        JSONObject serviceState = new JSONObject();
        try {
            serviceState.put("nrStatus", nrStatus);
            serviceState.put("is5GAllocated", is5GAllocated);
            serviceState.put("isDcNrRestricted", isDcNrRestricted);
            serviceState.put("isEnDcAvailable", isEnDcAvailable);
            serviceState.put("nrState", nrState);
        } catch (JSONException ignored) {
        }

        try {
            // Example: with only rsrp5g set to -95, the result is
            // {"SignalStrength":{"5GRsrp":-95}}. With no values at all, the result is an empty
            // string rather than "{}".
            if (serviceState.length() > 0) {
                signalStrength.put("ServiceState", serviceState);
            }
            if (signalStrength5g.length() > 0) {
                signalStrength.put("SignalStrength", signalStrength5g);
            }
        } catch (JSONException ignored) {
        }
        if (signalStrength.length() == 0) {
            return "";
        }
        return signalStrength.toString();
    }

    /**
     * Looks up a public no-argument getter on the object's runtime class. A null object, a missing
     * method or a getter that throws all yield null.
     */
    public final Boolean readBooleanFlag(Object lgServiceStateImpl, String methodName) {
        try {
            Method method = lgServiceStateImpl.getClass().getMethod(methodName);
            method.setAccessible(true);
            return (Boolean) method.invoke(lgServiceStateImpl);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | NullPointerException e) {
            return null;
        }
    }

    /**
     * Calls getLGSignalStrength on the SignalStrength, then calls the named getter on the
     * extension object it returns. If the extension is null, the resulting NullPointerException is
     * caught and null is returned.
     */
    public final Integer readIntegerSignal(Class<?> signalStrengthClass,
                                           SignalStrength signalStrength,
                                           String methodName) {
        try {
            Method getLgSignalStrengthMethod =
                    signalStrengthClass.getMethod("getLGSignalStrength");
            Object lgSignalStrength = getLgSignalStrengthMethod.invoke(signalStrength);

            Method getter = lgSignalStrength.getClass().getMethod(methodName);
            return (Integer) getter.invoke(lgSignalStrength);
        } catch (NoSuchMethodException | IllegalAccessException
                | InvocationTargetException | NullPointerException e) {
            return null;
        }
    }
}
