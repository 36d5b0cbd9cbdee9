/*
 * Reads Samsung-specific NR values from a ServiceState by reflection and the 5G signal level from
 * a SignalStrength, holds them in public fields and turns the ones that were read into JSON. Each
 * ServiceState getter is looked up on its own through readIntegerField, so a device that lacks one
 * method still reports the others. toJsonString places the service-state values and the level
 * under separate keys, and returns an empty string when none were read.
 */
package com.raltatia.sdk.current.common.measurements.base;

import android.telephony.ServiceState;
import android.telephony.SignalStrength;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Samsung-specific 5G field extraction using reflection.
 *
 * <p>Samsung exposes proprietary NR fields on ServiceState ({@code getNrFrequencyRange},
 * {@code getRestrictDcnrStatus}, etc.) and the 5G signal level via SignalStrength
 * ({@code getNr5gLevel()}).</p>
 */
public class FiveGSamsungExtractor extends FiveGFieldExtractorImpl {

    public Integer nrBearer;
    public Integer nrFrequency;
    public Integer nrStatus;
    public Integer fiveGStatus;
    public Integer endcStatus;
    public Integer restrictDcnrStatus;
    public Integer nrState;
    public Integer level5g;

    @Override
    public void updateServiceState(ServiceState serviceState, String operator) {
        // nrState is stored before the class lookup, so it is refreshed even if the early return
        // is taken, while the other fields keep their old values.
        nrState = readNrState(serviceState, operator);

        Class<?> cls;
        try {
            cls = Class.forName(serviceState.getClass().getName());
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        if (cls == null) {
            return;
        }

        // Each read overwrites its field, so a getter that disappears or throws resets that field
        // to null on the next update.
        nrBearer = readIntegerField(cls, serviceState, "getNrBearerStatus");
        nrFrequency = readIntegerField(cls, serviceState, "getNrFrequencyRange");
        nrStatus = readIntegerField(cls, serviceState, "getNrStatus");
        fiveGStatus = readIntegerField(cls, serviceState, "get5gStatus");
        endcStatus = readIntegerField(cls, serviceState, "getEndcStatus");
        restrictDcnrStatus = readIntegerField(cls, serviceState, "getRestrictDcnrStatus");
    }

    @Override
    public void updateSignalStrength(SignalStrength signalStrength) {
        Class<?> cls;
        try {
            cls = Class.forName(signalStrength.getClass().getName());
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        if (cls == null) {
            return;
        }

        Integer tempLevel5g = null;
        try {
            Method getLevel5gMethod = cls.getMethod("getNr5gLevel");
            getLevel5gMethod.setAccessible(true);
            // A failed lookup or call resets level5g to null instead of keeping the previous
            // reading.
            tempLevel5g = (Integer) getLevel5gMethod.invoke(signalStrength);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | NullPointerException e) {
            tempLevel5g = null;
        }
        level5g = tempLevel5g;
    }

    /**
     * Returns the value read from getNrBearerStatus, or null if that call failed.
     */
    @Override
    public Integer getNrBearer() {
        return nrBearer;
    }

    @Override
    public Integer getNrStatus() {
        return nrStatus;
    }

    @Override
    public Integer getNrState() {
        return nrState;
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();
        JSONObject signalStrength = new JSONObject();
        try {
            // Putting a null level removes the key and leaves signalStrength empty, and the length
            // checks below use that to leave the section out.
            signalStrength.put("5GLevel", level5g);
        } catch (JSONException ignored) {
        }
        try {
            JSONObject serviceState = buildServiceStateJson();
            if (serviceState.length() > 0) {
                json.put("ServiceState", serviceState);
            }
            if (signalStrength.length() > 0) {
                json.put("SignalStrength", signalStrength);
            }
        } catch (JSONException ignored) {
        }
        // Example: if only nrStatus was read, the result is {"ServiceState":{"nrStatus":1}}. If
        // nothing was read, the result is an empty string, not "{}".
        if (json.length() == 0) {
            return "";
        }
        return json.toString();
    }

    /**
     * JSONObject.put drops null fields, so the returned object holds only the values that were
     * read, under the same keys toJsonString emits.
     */
    public final JSONObject buildServiceStateJson() {
        JSONObject serviceState = new JSONObject();
        try {
            serviceState.put("nrBearer", nrBearer);
            serviceState.put("nrFrequency", nrFrequency);
            serviceState.put("nrStatus", nrStatus);
            serviceState.put("5GStatus", fiveGStatus);
            serviceState.put("endcStatus", endcStatus);
            serviceState.put("restrictDcnrStatus", restrictDcnrStatus);
            serviceState.put("nrState", nrState);
        } catch (JSONException ignored) {
        }
        return serviceState;
    }

    /**
     * Reads an integer property from a ServiceState object using reflection.
     *
     * @return the value, or null if the method does not exist or throws an exception
     */
    public Integer readIntegerField(Class<?> cls, ServiceState serviceState, String methodName) {
        Integer result;
        try {
            // getMethod finds only public methods, including inherited ones, on the runtime class
            // the caller passes in.
            Method getterMethod = cls.getMethod(methodName);
            getterMethod.setAccessible(true);
            result = (Integer) getterMethod.invoke(serviceState);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | NullPointerException e) {
            result = null;
        }
        return result;
    }
}
