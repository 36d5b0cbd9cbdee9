/*
 * Listens to the rotation-vector sensor on its own background thread and turns each reading that
 * passes a time-interval gate into a RotationVectorHighFrequencySensorEventData for every
 * registered IRecordEventData callback. start registers through SensorHelper with a lazily built
 * Handler, and stop unregisters and quits that handler's looper, so a later start builds a fresh
 * thread. Both calls are guarded by isStarted, so repeating either one does nothing. Callbacks
 * live in a CopyOnWriteArrayList because they are added and removed by callers while sensor events
 * are iterated on the handler thread.
 */
package com.talvato.android.quinoa.lib.components.rotationvector;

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

/**
 * Repsonsible for taking the source sensor events and passing them on to our library personal consumers
 */
public class RotationVectorHighFrequencySensorEventProducer
        implements IControlComponentSourceEventProducers,
        SensorEventListener {

    private final AppContext appContext;
    /**
     * Iteration in onSensorChanged walks a snapshot, so adding or removing a callback mid-delivery
     * cannot throw ConcurrentModificationException; a callback removed during a loop may still get
     * that one event.
     */
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Passed unchanged as the sampling argument to registerListener and returned by
     * getSensorInterval.
     */
    private final int rateUs;
    /**
     * Makes start and stop register or unregister at most once per transition.
     */
    private boolean isStarted;
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;

    public RotationVectorHighFrequencySensorEventProducer(final AppContext appContext, final int rateUs,
                                                          final SensorTimestampConverter timestampConverter,
                                                          TimeIntervalHelper timeIntervalHelper) {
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
        if (isStarted) {
            return;
        }
        isStarted = true;

        final SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // getHandler() runs before registration so the sensor framework posts every event to the
        // dedicated thread rather than the caller's.
        sensorHelper.registerListener(this, sensorHelper.getRotationVector(), rateUs, getHandler());
    }

    @Override
    public void stop(QuinoaContext quinoaContext) {
        if (!isStarted) {
            return;
        }
        isStarted = false;

        final SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // Unregistering before stopHandler ends event delivery before the looper that receives
        // those events is quit.
        sensorHelper.unregisterListener(this, sensorHelper.getRotationVector());

        stopHandler();
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted
                ? EventComponentStatuses.STARTED
                : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.ROTATION_VECTOR;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // When the interval has not passed, the reading is dropped for all callbacks, not just
        // some.
        if (!timeIntervalHelper.hasPassed()) {
            return;
        }

        for (final IRecordEventData eventCallback : eventCallbacks) {
            // A new wrapper and data object are built for each callback, so each callback gets its
            // own instance, and the System.currentTimeMillis value is read per callback and can
            // differ slightly between them.
            final SensorEventWrapper sensorEventWrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
            eventCallback.onEventOccurred(this,
                    new RotationVectorHighFrequencySensorEventData(sensorEventWrapper, System.currentTimeMillis()));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        // do nothing
    }

    private Handler getHandler() {
        if (handler == null) {
            // Created once and reused across start calls until stopHandler clears it; the thread
            // name only labels it.
            HandlerThread handlerThread = new HandlerThread("RotationVector");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if (handler != null) {
            // quit() ends the looper and its thread; setting handler to null makes the next
            // getHandler() start a new thread instead of reusing a dead looper.
            handler.getLooper().quit();
            handler = null;
        }
    }

    @Override
    public String toString() {
        return "RotationVectorHighFrequencySensorEventProducer{" +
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
        return "RotationVector";
    }
}
