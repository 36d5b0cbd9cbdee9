/*
 * Turns orientation sensor readings into OrientationHighFrequencySensorEventData records and hands
 * one to each registered callback. start registers this listener through SensorHelper together
 * with a Handler whose HandlerThread is created on first use. stop unregisters the listener and
 * quits that looper. Each onSensorChanged first asks TimeIntervalHelper whether enough time has
 * passed and drops the reading if not. isStarted makes repeated start or stop calls no-ops, so a
 * stop only releases anything after a matching start.
 */
package com.talvato.android.quinoa.lib.components.orientation;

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
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrientationHighFrequencySensorEventProducer implements IControlComponentSourceEventProducers, SensorEventListener {

    /**
     * CopyOnWriteArrayList lets callbacks be added or removed while onSensorChanged iterates,
     * without ConcurrentModificationException. Each loop walks a snapshot of the list.
     */
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<>();
    private final AppContext appContext;
    /**
     * Passed unchanged as the rate argument to SensorHelper.registerListener; getSensorInterval
     * exposes it to tests.
     */
    private final int rateUs;
    /**
     * Flipped before the sensor is touched in both start and stop, so it also drives getStatus.
     */
    private boolean isStarted = false;
    /**
     * Null until the first start, and reset to null by stopHandler so that the next start builds a
     * fresh thread.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;


    public OrientationHighFrequencySensorEventProducer(AppContext appContext,
                                           int rateUs,
                                           SensorTimestampConverter timestampConverter,
                                           TimeIntervalHelper timeIntervalHelper) {
        this.appContext = appContext;
        this.rateUs = rateUs;
        this.timestampConverter = timestampConverter;
        this.timeIntervalHelper = timeIntervalHelper;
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

        // A second start returns here, so the listener is not registered twice and no extra thread
        // is spawned.
        if (isStarted) {
            return;
        }

        isStarted = true;

        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        Sensor orientation = sensorHelper.getOrientation();
        // getHandler() creates the background thread on demand before registration.
        sensorHelper.registerListener(this,
                orientation,
                rateUs,
                getHandler());
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {

        // stop without a prior start does nothing, including not touching the handler.
        if (!isStarted) {
            return;
        }

        isStarted = false;

        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        Sensor orientation = sensorHelper.getOrientation();
        // The listener is removed first, then the handler's looper is ended.
        sensorHelper.unregisterListener(this, orientation);
        stopHandler();
    }

    @Override
    public String getName() {
        return "Orientation";
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.ORIENTATION;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        // skip events until the configured interval has passed
        if (!timeIntervalHelper.hasPassed()) {
            return;
        }

        // A new wrapper and a new data object are built for every callback, so callbacks never
        // share an instance. The collected time is read separately for each one. With no callbacks
        // registered, nothing is built.
        for (IRecordEventData eventCallback : eventCallbacks) {
            SensorEventWrapper sensorEventWrapper =
                    SensorEventWrapper.createSensorEventWrapper(sensorEvent, timestampConverter);
            eventCallback.onEventOccurred(this,
                    new OrientationHighFrequencySensorEventData(sensorEventWrapper, System.currentTimeMillis()));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // no-op
    }

    private Handler getHandler() {
        if (handler == null) {
            // The thread is named "Orientation", which helps identify it in thread dumps.
            HandlerThread handlerThread = new HandlerThread("Orientation");
            handlerThread.start();
            // The Handler is bound to the new thread's looper, which exists once start() has
            // returned.
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Looper.quit discards messages still queued, after which the thread's loop returns
            // and the thread ends.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "OrientationHighFrequencySensorEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", timeIntervalHelper=" + timeIntervalHelper +
                '}';
    }

    @VisibleForTesting
    int getSensorInterval() {
        return rateUs;
    }

    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper() {
        return timeIntervalHelper;
    }
}
