/*
 * Runnable posted to the detector's handler thread that creates the detector's
 * PhoneStateListenerImpl and subscribes it to service state updates; the listener it stores in the
 * detector is the one the removal task later unsubscribes.
 */
package com.raltatia.sdk.current.common.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ServiceStateListenerRegistration implements Runnable {
    public final ServiceStateDetector detector;
    public final TelephonyManager manager;

    public ServiceStateListenerRegistration(ServiceStateDetector inDetector, TelephonyManager telephonyManager) {
        this.detector = inDetector;
        this.manager = telephonyManager;
    }

    @Override
    public void run() {
        // With no manager nothing is registered and phoneStateListener stays unset.
        if (manager != null) {
            this.detector.phoneStateListener = new ServiceStateDetector.PhoneStateListenerImpl(this.detector);
            // The callback runs on this thread's looper, so onNewServiceState is called on the
            // handler thread.
            manager.listen(detector.phoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
        }
    }
}
