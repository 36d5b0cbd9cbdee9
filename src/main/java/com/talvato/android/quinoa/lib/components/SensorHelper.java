package com.talvato.android.quinoa.lib.components;

import android.content.Context;
import android.hardware.SensorManager;

import com.talvato.android.quinoa.lib.QuinoaContext;

/** Access to the device's sensors. */
public class SensorHelper {

    private final SensorManager sensorManager;

    public SensorHelper(QuinoaContext quinoaContext) {
        this.sensorManager = (SensorManager) quinoaContext.getSystemService(Context.SENSOR_SERVICE);
    }

    public SensorManager getSensorManager() {
        return sensorManager;
    }
}
