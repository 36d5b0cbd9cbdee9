/*
 * Turns proximity sensor readings into ProximitySensorEventData records and passes one to each
 * registered callback through onEventOccured. start registers this listener via SensorHelper with
 * a Handler on a lazily created HandlerThread; stop unregisters the listener and quits that
 * looper. Every reading is first gated by TimeIntervalHelper.hasPassed, and dropped if the
 * interval has not elapsed. isStarted keeps start and stop idempotent and feeds getStatus. The
 * toString and test accessors expose the configuration without changing it.
 */
package com.talvato.android.quinoa.lib.components.proximity;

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

public class ProximitySensorEventProducer implements IControlComponentSourceEventProducers, SensorEventListener {

    /**
     * A copy-on-write list, so callback registration from other threads cannot disturb an
     * iteration already running in onSensorChanged.
     */
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<>();
    private final AppContext appContext;
    /**
     * Forwarded unchanged as the rate argument of SensorHelper.registerListener.
     */
    private final int rateUs;
    private boolean isStarted = false;
    /**
     * Created on the first start, and nulled by stopHandler so that a restart makes a new thread.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;


    public ProximitySensorEventProducer(AppContext appContext,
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

        // A repeated start is ignored, which prevents double registration and a second thread.
        if (isStarted) {
            return;
        }

        isStarted = true;

        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        Sensor proximity = sensorHelper.getProximity();
        // getHandler() starts the "Proximity" thread if none exists yet.
        sensorHelper.registerListener(this,
                proximity,
                rateUs,
                getHandler());
    }

    @Override
    public String getName() {
        return "Proximity";
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {

        // stop before start returns without touching the sensor or the handler.
        if (!isStarted) {
            return;
        }

        isStarted = false;

        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        Sensor proximity = sensorHelper.getProximity();
        // Unregistering comes before the looper is quit and the handler is cleared.
        sensorHelper.unregisterListener(this, proximity);
        stopHandler();
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.PROXIMITY;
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

        // A fresh wrapper and data object are built per callback, so each receives its own
        // instance.
        for (IRecordEventData eventCallback : eventCallbacks) {
            SensorEventWrapper sensorEventWrapper =
                    SensorEventWrapper.createSensorEventWrapper(sensorEvent, timestampConverter);
            // new Date() is taken per callback, and the maximum range is read from the event's own
            // sensor on every reading.
            eventCallback.onEventOccured(this,
                    new ProximitySensorEventData(sensorEventWrapper, new Date(), sensorEvent.sensor.getMaximumRange()));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // no-op
    }

    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("Proximity");
            handlerThread.start();
            // The Handler uses the looper of the thread just started, so callbacks posted through
            // it run off the caller's thread.
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting drops any undelivered messages and lets the thread finish.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "ProximitySensorEventProducer{" +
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
     * Test hook returning the configured rate.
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
