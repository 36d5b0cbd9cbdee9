/*
 * Listens to the linear-acceleration sensor and fans each accepted reading out to the registered
 * IRecordEventData callbacks. start registers this object with the SensorHelper at rateUs, using a
 * Handler on a dedicated thread so that onSensorChanged runs off the main thread; stop unregisters
 * the listener and quits that thread. The isStarted flag makes repeated start or stop calls
 * no-ops. TimeIntervalHelper.hasPassed thins the readings before any data object is built, and
 * each reading that gets through becomes a LinearAccelerationHighFrequencySensorEventData stamped
 * with wall-clock time.
 */
package com.talvato.android.quinoa.lib.components.linearacceleration;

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

public class LinearAccelerationHighFrequencySensorEventProducer implements IControlComponentSourceEventProducers, SensorEventListener {

    /**
     * Copy-on-write so callbacks may be added or removed from another thread while onSensorChanged
     * iterates on the sensor thread.
     */
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<>();
    private final AppContext appContext;

    private Handler handler;

    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;

    /**
     * Sampling period in microseconds handed to registerListener, also exposed to tests through
     * getSensorInterval.
     */
    private final int rateUs;

    private boolean isStarted;

    public LinearAccelerationHighFrequencySensorEventProducer(final AppContext appContext, final int rateUs,
                                                              final SensorTimestampConverter sensorTimestampConverter,
                                                              final TimeIntervalHelper timeIntervalHelper) {
        this.appContext = appContext;
        this.rateUs = rateUs;
        this.timestampConverter = sensorTimestampConverter;
        this.timeIntervalHelper = timeIntervalHelper;
    }

    @Override
    public void addCallback(final IRecordEventData eventData) {
        eventCallbacks.add(eventData);
    }

    @Override
    public void removeCallback(final IRecordEventData eventData) {
        eventCallbacks.remove(eventData);
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        // accuracy changes are ignored
    }

    @Override
    public void start(final QuinoaContext quinoaContext) {
        if (isStarted) {
            return;
        }

        isStarted = true;
        final SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        final Sensor accelerationSensor = sensorHelper.getLinearAcceleration();
        // getHandler creates the background thread lazily, so the first start after construction
        // or after a stop gets a fresh looper.
        sensorHelper.registerListener(this, accelerationSensor, rateUs, getHandler());
    }

    @Override
    public void stop(final QuinoaContext quinoaContext) {
        if (!isStarted) {
            return;
        }

        isStarted = false;
        final SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        final Sensor accelerationSensor = sensorHelper.getLinearAcceleration();
        // The listener is removed first and the looper quit second; stopHandler also clears the
        // handler, so the next start builds a new thread.
        sensorHelper.unregisterListener(this, accelerationSensor);
        stopHandler();
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.LINEAR_ACCELERATION;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void onSensorChanged(final SensorEvent sensorEvent) {
        // Readings that arrive before the helper's interval has elapsed are dropped entirely, so
        // the delivered rate can be lower than the one rateUs requests.
        if (!timeIntervalHelper.hasPassed()) {
            return;
        }

        for (IRecordEventData eventData : eventCallbacks) {
            // A new wrapper and data object are built for each callback, so every callback
            // receives its own instance; the wrapper converts the sensor timestamp through
            // timestampConverter, while the event time is System.currentTimeMillis at delivery.
            final SensorEventWrapper eventWrapper =
                    SensorEventWrapper.createSensorEventWrapper(sensorEvent, timestampConverter);
            eventData.onEventOccurred(this,
                    new LinearAccelerationHighFrequencySensorEventData(eventWrapper, System.currentTimeMillis()));
        }
    }

    private Handler getHandler() {
        if(handler==null) {
            // The thread runs until stopHandler quits its looper.
            HandlerThread handlerThread = new HandlerThread("LinearAcceleration");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private void stopHandler() {
        if(handler!=null) {
            handler.getLooper().quit();
            // a quit looper cannot be reused, so a new one is created on the next start
            handler = null;
        }
    }

    @Override
    public String getName() {
        return "LinearAcceleration";
    }

    @Override
    public String toString() {
        return "LinearAccelerationHighFrequencySensorEventProducer{"
                + "eventCallbacks=" + eventCallbacks
                + ", appContext=" + appContext
                + ", handler=" + handler
                + ", timestampConverter=" + timestampConverter
                + ", timeIntervalHelper=" + timeIntervalHelper
                + ", rateUs=" + rateUs
                + ", isStarted=" + isStarted
                + "}";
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
