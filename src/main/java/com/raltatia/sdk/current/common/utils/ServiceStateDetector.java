package com.raltatia.sdk.current.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link ServiceStateDetector} will notify the registered {@link ServiceStateDetectorListener}
 * about 2 events:
 * <p>
 * a) Initial service state ({@link ServiceStateDetectorListener#onInitialServiceState(InternalServiceState)}
 * b) Service state changed ({@link ServiceStateDetectorListener#onServiceStateChanged(InternalServiceState)}
 * <p>
 * {@link ServiceStateDetector} will internally keep track of the current service state.
 * <p>
 * {@link ServiceStateDetector} will detect the service state from the {@link android.telephony.TelephonyManager}.
 * To do this it will use a {@link PhoneStateListener}
 */
public abstract class ServiceStateDetector {

    public final TelephonyUtils telephonyUtils;

    public ServiceStateDetectorListener listener;

    public Handler handler;
    public HandlerThread handlerThread;
    public TelephonyManager telephonyManager;
    public PhoneStateListener phoneStateListener;

    public InternalServiceState currentState;
    /**
     * Starts true so the first state after each start is reported as the initial state rather
     * than compared with a stale currentState.
     */
    public AtomicBoolean firstUpdate = new AtomicBoolean(true);

    public ServiceStateDetector(TelephonyUtils mTelephonyUtils) {
        this.telephonyUtils = mTelephonyUtils;
    }

    public void setListener(ServiceStateDetectorListener mListener) {
        this.listener = mListener;
    }

    public void start(@NonNull Context context) {
        String message = "start() called with: context = [" + context + "]";

        // Reset here so a detector restarted after stop reports its first state again through
        // onInitialServiceState.
        firstUpdate.set(true);

        telephonyManager = telephonyUtils.getTelephonyManager(context);
        // Each start creates a new thread; stop quits it, so start and stop are meant to be
        // paired.
        handlerThread = new HandlerThread("service-state-detector");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // The listener is registered on the handler thread
        handler.post(new ServiceStateListenerRegistration(this, telephonyManager));
    }

    public abstract void onNewServiceState(ServiceState serviceState);

    public void stop() {
        // Unregistering is posted to the handler thread so it runs after the registration posted
        // by start, which is queued earlier on the same looper.
        if (handler != null && handlerThread.isAlive()) {
            handler.post(new ServiceStateListenerRemoval(this, telephonyManager));
        }

        // quitSafely lets messages already due run first, so the posted unregister executes
        // before the thread ends.
        if (handlerThread != null) {
            handlerThread.quitSafely();
        }
    }

    public void updateState(InternalServiceState newState) {
        // getAndSet makes only one caller take the initial branch; later calls compare against
        // currentState, which that branch has set.
        if (firstUpdate.getAndSet(false)) {
            currentState = newState;
            if (listener != null) {
                listener.onInitialServiceState(newState);
            }
        } else if (currentState.equals(newState) == false) {
            currentState = newState;
            if (listener != null) {
                listener.onServiceStateChanged(newState);
            }
        }
    }


    public static class PhoneStateListenerImpl extends PhoneStateListener {
        public ServiceStateDetector detector;

        public PhoneStateListenerImpl(ServiceStateDetector inDetector) {
            this.detector = inDetector;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            this.detector.onNewServiceState(serviceState);
        }
    }
}
