/*
 * Listens to the light sensor and hands each accepted reading to every registered callback as a
 * fresh LightSensorEventData. start registers this listener through the context's SensorHelper
 * with rateUs and a lazily created HandlerThread; stop unregisters it and quits that thread. start
 * and stop are guarded by isStarted, so repeated calls do nothing, and a start after stop builds a
 * new thread. onSensorChanged drops readings until timeIntervalHelper reports that its interval
 * has passed.
 */
package com.talvato.android.quinoa.lib.components.light;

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
 * Captures light sensor events
 *
 */
public class LightSensorEventProducer implements IControlComponentSourceEventProducers, SensorEventListener
{
    /**
     * Copy-on-write, so callbacks can be added or removed while onSensorChanged iterates over the
     * list on the handler thread.
     */
    private final List<IRecordEventData> eventCallbacks = new CopyOnWriteArrayList<IRecordEventData>();
    private final AppContext appContext;
    private final int rateUs;
    private boolean isStarted = false;
    /**
     * Null until the first start, and reset to null by stopHandler.
     */
    private Handler handler;
    private SensorTimestampConverter timestampConverter;
    private TimeIntervalHelper timeIntervalHelper;

    public LightSensorEventProducer(AppContext appContext, int rateUs, SensorTimestampConverter timestampConverter, TimeIntervalHelper timeIntervalHelper)
    {
        this.appContext = appContext;
        this.rateUs = rateUs;
        this.timestampConverter = timestampConverter;
        this.timeIntervalHelper = timeIntervalHelper;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addCallback(IRecordEventData eventData)
    {
        eventCallbacks.add(eventData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeCallback(IRecordEventData eventData)
    {
        eventCallbacks.remove(eventData);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void start(QuinoaContext quinoaContext)
    {
        if (isStarted)
        {
            return;
        }

        isStarted = true;
        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // getHandler is called here, so the handler thread exists only while the producer is
        // started. rateUs is the rate passed to the registration.
        sensorHelper.registerListener(this, sensorHelper.getLight(), rateUs, getHandler());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void stop(QuinoaContext quinoaContext)
    {
        if (!isStarted)
        {
            return;
        }

        isStarted = false;
        SensorHelper sensorHelper = quinoaContext.getSensorHelper();
        // The listener is unregistered before the looper is quit, and the handler is then dropped
        // so that the next start creates a new thread.
        sensorHelper.unregisterListener(this, sensorHelper.getLight());
        stopHandler();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EventComponentStatuses getStatus()
    {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SensorComponentTypes getType()
    {
        return SensorComponentTypes.LIGHT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return "Light";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AppContext getAppContext()
    {
        return appContext;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // not used
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onSensorChanged(SensorEvent event)
    {
        // Readings that arrive before the helper's interval has passed are dropped, for all
        // callbacks at once.
        if (!timeIntervalHelper.hasPassed())
        {
            return;
        }

        for (IRecordEventData eventCallback : eventCallbacks)
        {
            // A new wrapper and event are built inside the loop, so each callback receives its own
            // object. The Date is the delivery time, while the sensor time comes from
            // timestampConverter.
            SensorEventWrapper sensorEventWrapper = SensorEventWrapper.createSensorEventWrapper(event, timestampConverter);
            eventCallback.onEventOccured(this, new LightSensorEventData(sensorEventWrapper, new Date()));
        }
    }

    private Handler getHandler()
    {
        if (handler != null)
        {
            return handler;
        }

        // The thread is started before its looper is read, because the Handler needs that looper.
        HandlerThread handlerThread = new HandlerThread("Light");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        return handler;
    }

    private void stopHandler()
    {
        if (handler != null)
        {
            // Quitting the looper ends the HandlerThread. Nulling the field lets getHandler build
            // a new one.
            handler.getLooper().quit();
            handler = null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "LightSensorEventProducer{"
            + "eventCallbacks=" + eventCallbacks
            + ", appContext=" + appContext
            + ", rateUs=" + rateUs
            + ", isStarted=" + isStarted
            + ", handler=" + handler
            + ", timestampConverter=" + timestampConverter
            + ", timeIntervalHelper=" + timeIntervalHelper
            + '}';
    }

    @VisibleForTesting
    int getSensorInterval()
    {
        // Returns the rate given to the sensor registration, not the event throttle held by
        // timeIntervalHelper.
        return rateUs;
    }

    @VisibleForTesting
    TimeIntervalHelper getTimeIntervalHelper()
    {
        return timeIntervalHelper;
    }
}
