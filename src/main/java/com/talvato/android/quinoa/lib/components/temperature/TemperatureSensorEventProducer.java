/*
 * Registers itself with the sensor helper as a listener for the temperature sensor, at the
 * microsecond rate it was given, and receives readings on its own handler thread. Each reading
 * passes through a TimeIntervalHelper, and only readings for which it reports that the interval
 * has passed become TemperatureSensorEventData for the registered callbacks. The isStarted flag
 * makes start and stop idempotent. Stop unregisters the listener and shuts down the handler
 * thread, and the next start lazily builds a new one.
 */
package com.talvato.android.quinoa.lib.components.temperature;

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
 * An event producer for temperature events.
 */
public class TemperatureSensorEventProducer implements IControlComponentSourceEventProducers, SensorEventListener {

    /**
     * A copy-on-write list lets the handler thread iterate over callbacks while another thread
     * adds or removes them, without a ConcurrentModificationException.
     */
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<>();
    private final AppContext appContext;
    private final int rateUs;
    /**
     * Created lazily by getHandler and cleared by stopHandler, so it is non-null only while a
     * handler thread exists.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;
    private boolean isStarted;

    public TemperatureSensorEventProducer(AppContext appContext, int rateUs,
                                          SensorTimestampConverter timestampConverter, TimeIntervalHelper timeIntervalHelper) {
        this.appContext = appContext;
        this.rateUs = rateUs;
        this.timestampConverter = timestampConverter;
        this.timeIntervalHelper = timeIntervalHelper;
    }

    @Override
    public void addCallback(IRecordEventData eventCallback) {
        eventCallbacks.add(eventCallback);
    }

    @Override
    public void removeCallback(IRecordEventData eventCallback) {
        eventCallbacks.remove(eventCallback);
    }

    @Override
    public void start(QuinoaContext quinoaContext) {
        // A repeated start returns early, which avoids a second listener registration and a second
        // handler thread.
        if (isStarted) {
            return;
        }
        isStarted = true;
        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // getHandler runs before registration, so the thread exists and the sensor callbacks are
        // delivered on it rather than on the caller's thread.
        sensorHelper.registerListener(this, sensorHelper.getTemperature(), rateUs, getHandler());
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        // Stopping a producer that was never started does nothing, so it does not unregister a
        // listener or quit a looper that does not exist.
        if (!isStarted) {
            return;
        }
        isStarted = false;
        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        sensorHelper.unregisterListener(this, sensorHelper.getTemperature());
        // Quitting the looper ends the thread and clears the handler field; a later start
        // creates a fresh handler thread.
        stopHandler();
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.TEMPERATURE;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    /**
     * Accuracy changes need no handling here, because each delivered event carries its own
     * accuracy through the wrapper.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings for which the helper reports that the interval has not passed are dropped
        // before any object is created.
        if (!timeIntervalHelper.hasPassed()) {
            return;
        }
        for (IRecordEventData eventCallback : eventCallbacks) {
            // A fresh wrapper and data object are built inside the loop, so each callback gets its
            // own instance with its own creation Date.
            SensorEventWrapper sensorEventWrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
            eventCallback.onEventOccured(this, new TemperatureSensorEventData(sensorEventWrapper, new Date()));
        }
    }

    /**
     * The thread is started before its looper is read, because getLooper needs a running
     * HandlerThread to return one.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("Temperature");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting the looper ends the thread's loop and drops any readings still queued on
            // it.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "TemperatureSensorEventProducer{" +
                "eventCallbacks=" + eventCallbacks +
                ", appContext=" + appContext +
                ", handler=" + handler +
                ", timestampConverter=" + timestampConverter +
                ", timeIntervalHelper=" + timeIntervalHelper +
                ", rateUs=" + rateUs +
                ", isStarted=" + isStarted +
                '}';
    }

    /**
     * For test purposes only
     *
     * @return the sensor interval in microseconds
     */
    @VisibleForTesting
    int getSensorInterval() {
        return rateUs;
    }

    /**
     * For test purposes only
     *
     * @return the time interval helper
     */
    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper() {
        return timeIntervalHelper;
    }

    @Override
    public String getName() {
        // This fixed name identifies the component and is independent of getType.
        return "Temperature";
    }
}
