/*
 * Runnable posted to the handler thread that unsubscribes the listener the registration task
 * stored in the detector, by listening again with no events selected.
 */
package com.raltatia.sdk.current.common.utils;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class ServiceStateListenerRemoval implements Runnable {
    public final ServiceStateDetector detector;
    public final TelephonyManager manager;

    public ServiceStateListenerRemoval(ServiceStateDetector inDetector, TelephonyManager telephonyManager) {
        this.detector = inDetector;
        this.manager = telephonyManager;
    }

    @Override
    public void run() {
        // Skipped when no manager was obtained, matching the registration task.
        if (manager != null) {
            this.manager.listen(detector.phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }
}
