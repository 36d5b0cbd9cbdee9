/*
 * Registers itself as the barometer listener while started. For each reading that passes the
 * time-interval gate, it builds a BarometerSensorEventData and hands it to every registered
 * callback. start and stop are guarded by isStarted, so a repeated call does nothing. start
 * creates a dedicated HandlerThread through getHandler, and sensor callbacks arrive on its looper.
 * stop unregisters the listener, then quits that looper and drops the handler, so the next start
 * makes a new thread.
 */
package com.talvato.android.quinoa.lib.components.barometer;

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

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Barometer event producer
 */
public class BarometerSensorEventProducer implements IControlComponentSourceEventProducers, SensorEventListener {
    /**
     * Copy-on-write, so callbacks added or removed while onSensorChanged iterates do not disturb
     * the loop; it sees a snapshot.
     */
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<>();
    private final AppContext appContext;
    /**
     * Sampling period in microseconds, passed straight to registerListener.
     */
    private final int rateUs;
    /**
     * Guards start and stop against repeated calls and backs getStatus.
     */
    private boolean isStarted = false;
    /**
     * Created lazily on the first start and set back to null on stop.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;

    public BarometerSensorEventProducer(AppContext appContext, int rateUs,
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
        if (isStarted) {
            return;
        }
        isStarted = true;
        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // getHandler runs before registration, so the looper thread exists before any reading can
        // be delivered.
        sensorHelper.registerListener(this, sensorHelper.getBarometer(),
                rateUs, getHandler());
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // The listener is detached before its looper is quit.
        sensorHelper.unregisterListener(this, sensorHelper.getBarometer());
        stopHandler();
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.BAROMETER;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "Barometer";
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // When the interval has not passed, the reading is dropped for every callback, not just
        // one.
        if (!timeIntervalHelper.hasPassed()) {
            return;
        }
        for (IRecordEventData callback : eventCallbacks) {
            // A new wrapper and data object, each with its own new Date, is built per callback, so
            // callbacks receive distinct instances whose timestamps may differ slightly.
            SensorEventWrapper eventWrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
            callback.onEventOccured(this, new BarometerSensorEventData(eventWrapper, new Date()));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private Handler getHandler() {
        if (handler == null) {
            // A fresh background thread named Barometer; its looper receives the sensor callbacks.
            HandlerThread thread = new HandlerThread("Barometer");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting drops any messages still queued, and the thread ends once its loop returns.
            handler.getLooper().quit();
            // Cleared so that a later start builds a new thread instead of reusing a quit looper.
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "BarometerSensorEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", timeIntervalHelper=" + timeIntervalHelper +
                '}';
    }

    /**
     * Package-private accessors let tests check the configured rate and interval helper.
     */
    @VisibleForTesting
    int getSensorInterval() {
        return rateUs;
    }

    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper() {
        return timeIntervalHelper;
    }
}
