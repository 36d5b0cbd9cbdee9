/*
 * Delivers gyroscope sensor events to registered recorders. start registers this object as the
 * listener at rateUs on a Handler backed by a lazily created background thread. stop unregisters
 * it and quits that looper. An isStarted flag makes repeated start or stop calls no-ops. Unlike
 * the gravity producer, nothing throttles here: every sensor event is wrapped with the timestamp
 * converter and handed, as a new data object, to each callback.
 */
package com.talvato.android.quinoa.lib.components.gyroscope;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.EventComponentStatuses;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IRecordEventData;
import com.talvato.android.quinoa.lib.components.SensorComponentTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.components.SensorHelper;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Custom sensor producer for receiving events from the gyroscope sensor - at a different rate
 */
public class GyroscopeHighFrequencySensorEventProducer implements IControlComponentSourceEventProducers, SensorEventListener {

    /**
     * List of callbacks
     */
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<IRecordEventData>();

    /**
     * The app context
     */
    private final AppContext appContext;

    /**
     * Sensor handler
     */
    private Handler handler;

    /**
     * Helper class to convert sensor timestamps into relative timestamps where required
     */
    private SensorTimestampConverter timestampConverter;

    /**
     * The sensor reporting rate
     */
    private final int rateUs;

    /**
     * Whether the component is started
     */
    private boolean isStarted;

    /**
     * Constructor
     *
     * @param appContext The app context
     */
    public GyroscopeHighFrequencySensorEventProducer(AppContext appContext, int rateUs, SensorTimestampConverter converter) {
        this.appContext = appContext;
        this.rateUs = rateUs;
        this.timestampConverter = converter;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // Intentionally blank, not used
    }

    @Override
    public void addCallback(IRecordEventData callback) {
        eventCallbacks.add(callback);
    }

    @Override
    public void removeCallback(IRecordEventData callback) {
        eventCallbacks.remove(callback);
    }

    @Override
    public void start(QuinoaContext quinoaContext) {
        // Stops a second start from registering the listener twice.
        if (isStarted) {
            return;
        }

        isStarted = true;

        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // The first start creates the "Gyroscope" HandlerThread, and sensor callbacks then arrive
        // on it.
        sensorHelper.registerListener(this, sensorHelper.getGyroscope(), rateUs, getHandler());
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (!isStarted) {
            return;
        }
        isStarted = false;

        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // The listener is removed before the looper quits, so no new events are delivered to a
        // thread that is shutting down.
        sensorHelper.unregisterListener(this, sensorHelper.getGyroscope());

        // Clears the handler; a later start gets a fresh thread.
        stopHandler();
    }

    @Override
    public EventComponentStatuses getStatus() {
        return (isStarted) ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.GYROSCOPE;
    }

    @Override
    public String getName() { return "Gyroscope"; }

    @Override
    public AppContext getAppContext() {
        return this.appContext;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {

        // Each event is forwarded; the only limit on volume is the rateUs requested at
        // registration. Iteration runs over a copy-on-write snapshot, so callbacks may change
        // concurrently.
        for (IRecordEventData h : eventCallbacks) {

            // Each callback receives its own data object, timed with System.currentTimeMillis
            // rather than the sensor timestamp.
            h.onEventOccurred(
                    this,
                    new GyroscopeHighFrequencySensorEventData(SensorEventWrapper.createSensorEventWrapper(event, timestampConverter),
                            System.currentTimeMillis()));
        }
    }

    private Handler getHandler() {

        // Lazily created; null only before the first start or after stopHandler.
        if (handler == null) {

            HandlerThread handlerThread = new HandlerThread("Gyroscope");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        return handler;
    }

    private void stopHandler() {

        if (handler != null) {

            // quit ends the looper without running messages still pending, which lets the
            // HandlerThread exit.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "GyroscopeHighFrequencySensorEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                '}';
    }

    @VisibleForTesting
    int getSensorInterval() {
        return rateUs;
    }
}
