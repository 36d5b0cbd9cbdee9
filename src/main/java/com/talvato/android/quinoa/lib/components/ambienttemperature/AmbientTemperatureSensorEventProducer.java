/*
 * Turns ambient temperature sensor callbacks into AmbientTemperatureSensorEventData and hands each
 * one to every registered IRecordEventData callback. start registers this object as a sensor
 * listener on a lazily created background HandlerThread. stop unregisters it and quits that
 * thread's looper, and the isStarted flag makes repeated start or stop calls no-ops. Each incoming
 * reading is first gated by the TimeIntervalHelper, so the sensor rate requested from the platform
 * and the rate of emitted events are controlled separately.
 */
package com.talvato.android.quinoa.lib.components.ambienttemperature;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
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
 * An implementation of IControlComponentSourceEventProducers responsible for creating events based on Ambient Temperature Sensor data
 */
public class AmbientTemperatureSensorEventProducer implements IControlComponentSourceEventProducers, SensorEventListener {

    // the callbacks that will consume any events
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<>();
    private final AppContext appContext;
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;
    /**
     * The requested sampling rate, set once in the constructor and handed to registerListener on
     * each start.
     */
    private int rateUs;
    private boolean isStarted;

    public AmbientTemperatureSensorEventProducer(AppContext appContext, int rateUs, SensorTimestampConverter timestampConverter,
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
    public void start(QuinoaContext context) {
        if (isStarted) {
            return;
        }
        isStarted = true;
        SensorHelper sensorHelper = context.getSensorHelper();
        // Passing the handler makes the platform deliver sensor callbacks on the background thread
        // rather than the thread that called start.
        sensorHelper.registerListener(this, sensorHelper.getAmbientTemperature(), rateUs, getHandler());
    }

    @Override
    public void stop(QuinoaContext context) {
        if (!isStarted) {
            return;
        }
        isStarted = false;
        SensorHelper sensorHelper = context.getSensorHelper();
        sensorHelper.unregisterListener(this, sensorHelper.getAmbientTemperature());
        // The listener is unregistered before the looper quits, so no further readings are posted
        // to a handler whose thread is stopping.
        stopHandler();
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.AMBIENT_TEMPERATURE;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // When hasPassed returns false, the reading is dropped and no callback is invoked.
        if (!timeIntervalHelper.hasPassed()) {
            return;
        }
        // Callbacks run on the handler thread while addCallback and removeCallback may be called
        // elsewhere; the copy-on-write list iterates over a stable snapshot.
        for (IRecordEventData callback : eventCallbacks) {
            // A fresh wrapper and event data object are built per callback, so each consumer
            // receives its own instance with its own new Date. With no callbacks, nothing is
            // built.
            final SensorEventWrapper sensorEventWrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
            callback.onEventOccured(this, new AmbientTemperatureSensorEventData(sensorEventWrapper, new Date()));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Created on the first start after construction or after stopHandler. HandlerThread.getLooper
     * waits until the new thread has prepared its looper, so the handler is bound before
     * registerListener uses it.
     */
    private Handler getHandler() {
        if (handler == null) {
            final HandlerThread handlerThread = new HandlerThread("AmbientTemperature");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * Quitting the looper ends the HandlerThread's loop and lets the thread finish. Calling this
     * when no handler exists does nothing.
     */
    private void stopHandler() {
        if (handler != null) {
            Looper looper = handler.getLooper();
            looper.quit();
            // the looper cannot be reused, so a later start creates a new handler thread
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "AmbientTemperatureSensorEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", timeIntervalHelper=" + timeIntervalHelper +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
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

    @Override
    public String getName() {
        return "AmbientTemperature";
    }
}
