package com.talvato.android.quinoa.lib.visit.sensorpulling;

import android.util.SparseArray;

import com.talvato.android.quinoa.lib.components.SensorComponentTypes;

import java.util.Set;

/**
 * Pulls post-visit sensors: start takes the sensors to read keyed by their delay in ms.
 */
public interface SensorPullingController {

    void start(SparseArray<Set<SensorComponentTypes>> sensorTypes);

    void stop();
}
