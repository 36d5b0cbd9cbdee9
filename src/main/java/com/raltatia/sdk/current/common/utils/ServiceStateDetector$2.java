package com.raltatia.sdk.current.common.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ServiceStateDetector$2 implements Runnable {
    public final ServiceStateDetector detector;
    public final TelephonyManager manager;

    public ServiceStateDetector$2(ServiceStateDetector inDetector, TelephonyManager unusedAndFinalTelephonyManagementUseLocal) {
        this.detector = inDetector;
        this.manager = unusedAndFinalTelephonyManagementUseLocal;
    }

    @Override
    public void run() {
        // Passing LISTEN_NONE with the same listener instance removes its service state
        // registration.
        if (manager != null) {
            this.manager.listen(detector.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
