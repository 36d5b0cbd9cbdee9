package com.obletia.client;

import com.obletia.smartposition.SmartLocation;

/**
 * Callbacks come from the client's Handler, on the looper of the thread that created the
 * ObletiaClient.
 */
public interface ObletiaPositionListener {
    /**
     * Location information will be provided asynchronously to classes implementing this interface.
     */
    void onLocationChanged(SmartLocation location);

    /**
     * The state of the engine will be provided asynchronously to classes implementing this interface.
     */
    void onStateChanged();
}
