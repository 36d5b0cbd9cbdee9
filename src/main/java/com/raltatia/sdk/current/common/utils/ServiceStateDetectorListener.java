package com.raltatia.sdk.current.common.utils;

public interface ServiceStateDetectorListener {
    void onInitialServiceState(InternalServiceState state);

    void onServiceStateChanged(InternalServiceState state);
}
