/*
 * Listens to the geomagnetic field sensor and turns each reading that passes a time-interval check
 * into a GeomagneticFieldHighFrequencySensorEventData delivered to every registered
 * IRecordEventData. start registers this listener through the context's SensorHelper with the
 * configured rate and a handler backed by its own HandlerThread. stop unregisters it and quits
 * that thread. The isStarted flag turns a repeated start or stop into a no-op, so only alternating
 * calls have an effect.
 */
package com.talvato.android.quinoa.lib.components.geomagneticfield;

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

public class GeomagneticFieldHighFrequencyEventProducer implements IControlComponentSourceEventProducers, SensorEventListener {
    /**
     * Copy-on-write: the loop in onSensorChanged iterates a snapshot, so adding or removing a
     * recorder during dispatch neither throws nor changes the current pass.
     */
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<>();
    private final AppContext appContext;
    /**
     * Created lazily by getHandler and reset to null by stopHandler, so each start after a stop
     * gets a fresh HandlerThread.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;
    /**
     * Passed unchanged to registerListener and exposed for tests through getSensorInterval.
     */
    private final int rateUs;
    private boolean isStarted;

    public GeomagneticFieldHighFrequencyEventProducer(AppContext appContext, int rateUs, SensorTimestampConverter timestampConverter, TimeIntervalHelper timeIntervalHelper) {
        this.appContext = appContext;
        this.rateUs = rateUs;
        this.timestampConverter = timestampConverter;
        this.timeIntervalHelper = timeIntervalHelper;
    }

    @Override
    public void addCallback(IRecordEventData eventRecorder) {
        eventCallbacks.add(eventRecorder);
    }

    @Override
    public void removeCallback(IRecordEventData eventRecorder) {
        eventCallbacks.remove(eventRecorder);
    }

    @Override
    public void start(QuinoaContext quinoaContext) {
        // A second start without a stop in between returns here, so the listener is never
        // registered twice.
        if (isStarted) {
            return;
        }
        isStarted = true;

        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        sensorHelper.registerListener(this, sensorHelper.getGeomagneticField(), rateUs, getHandler());
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (!isStarted) {
            return;
        }
        isStarted = false;

        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        sensorHelper.unregisterListener(this, sensorHelper.getGeomagneticField());
        // Unregistering first means the sensor stops posting to the handler before its looper
        // quits.
        stopHandler();

    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.MAGNETIC_FIELD;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public String getName() {
        return "GeomagneticField";
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings are dropped until timeIntervalHelper.hasPassed() returns true, so the delivered
        // rate is governed by that helper as well as by rateUs.
        if (!timeIntervalHelper.hasPassed()) {
            return;
        }

        for (IRecordEventData callback : eventCallbacks) {
            // A new wrapper and event object are built for each callback, so every recorder gets
            // its own instance with the same values. The event time is System.currentTimeMillis()
            // at delivery.
            SensorEventWrapper eventWrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
            GeomagneticFieldHighFrequencySensorEventData eventData = new GeomagneticFieldHighFrequencySensorEventData(eventWrapper, System.currentTimeMillis());
            callback.onEventOccurred(this, eventData);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Starts a HandlerThread named "GeomagneticField" on first use; later calls reuse its handler
     * until stopHandler clears it.
     */
    private Handler getHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("GeomagneticField");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // Quitting the looper ends the HandlerThread; nulling the field lets getHandler build
            // a new one on the next start.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "GeomagneticFieldHighFrequencyEventProducer{" +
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
}
