/*
 * Detector variant that wraps only the value of ServiceState.getState() into an
 * InternalServiceState and passes it to updateState, which reports it either as the initial state
 * or as a change.
 */
package com.raltatia.sdk.current.common.utils;

import android.telephony.ServiceState;

import androidx.annotation.VisibleForTesting;

public class ServiceStateProvider extends ServiceStateDetector {

    public ServiceStateProvider(TelephonyUtils mTelephonyUtils) {
        super(mTelephonyUtils);
    }

    @VisibleForTesting
    @Override
    public void onNewServiceState(ServiceState serviceState) {
        InternalServiceState state = new InternalServiceState(serviceState.getState());
        String message = "onNewServiceState() called with: serviceState = [" + serviceState.toString() + "]";
        updateState(state);
    }
}
