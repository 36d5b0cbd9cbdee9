/*
 * Requests a one-shot trigger on the significant-motion sensor through SensorHelper and, each time
 * it fires, hands a new SignificantMotionSensorEventData to every registered callback. Because
 * each request fires once, onTrigger requests again after delivering, so detection continues until
 * stop cancels the pending request. start and stop are guarded by isStarted, so repeated calls
 * request or cancel only once. The class needs API level 18, as its annotation declares.
 */
package com.talvato.android.quinoa.lib.components.significantmotion;

import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.EventComponentStatuses;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IRecordEventData;
import com.talvato.android.quinoa.lib.components.SensorComponentTypes;
import com.talvato.android.quinoa.lib.components.SensorHelper;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Repsonsible for taking the source sensor events and passing them on to our library personal consumers
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SignificantMotionSensorEventProducer extends TriggerEventListener implements IControlComponentSourceEventProducers {

    /**
     * Not synchronized: addCallback and removeCallback must not run while onTrigger is looping
     * over this list, or the loop throws ConcurrentModificationException.
     */
    private final List<IRecordEventData> eventCallbacks = new ArrayList<>();
    private final SensorHelper sensorHelper;
    private final AppContext appContext;
    private boolean isStarted = false;
    private SensorTimestampConverter timestampConverter;

    public SignificantMotionSensorEventProducer(final SensorHelper sensorHelper,
                                                final AppContext appContext,
                                                final SensorTimestampConverter timestampConverter) {
        this.sensorHelper = sensorHelper;
        this.appContext = appContext;
        this.timestampConverter = timestampConverter;
    }

    @Override
    public void addCallback(final IRecordEventData eventCallback) {
        eventCallbacks.add(eventCallback);
    }

    @Override
    public void removeCallback(final IRecordEventData eventCallback) {
        eventCallbacks.remove(eventCallback);
    }

    @Override
    public void start(final QuinoaContext quinoaContext) {

        // Guards against requesting a second trigger for the same sensor while one is already
        // pending.
        if (isStarted) {
            return;
        }
        isStarted = true;

        sensorHelper.requestTriggerSensor(this, sensorHelper.getSignificantMotion());
    }

    @Override
    public void stop(final QuinoaContext quinoaContext) {

        if (!isStarted) {
            return;
        }
        isStarted = false;

        // Cancels the pending one-shot request so no further trigger reaches onTrigger.
        sensorHelper.cancelTriggerSensor(this, sensorHelper.getSignificantMotion());
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted
                ? EventComponentStatuses.STARTED
                : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.SIGNIFICANT_MOTION;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void onTrigger(final TriggerEvent event) {

        // With no callbacks the loop does nothing, but the trigger is still requested again below.
        for (final IRecordEventData eventCallback : eventCallbacks) {
            // event.timestamp is in nanoseconds; the converter turns it into milliseconds, while
            // new Date() records the wall-clock time of delivery for each callback.
            final long sensorTime = timestampConverter.convertNanosTimestampToMillis(event.timestamp);
            eventCallback.onEventOccured(this, new SignificantMotionSensorEventData(sensorTime, new Date()));
        }

        // significant motion is designed to be a one time trigger per registration
        // so we re-register for this to happen every time
        sensorHelper.requestTriggerSensor(this, sensorHelper.getSignificantMotion());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("SignificantMotionSensorEventProducer{");
        sb.append("eventCallbacks=").append(eventCallbacks);
        sb.append(", sensorHelper=").append(sensorHelper);
        sb.append(", appContext=").append(appContext);
        sb.append(", timestampConverter=").append(timestampConverter);
        sb.append(", isStarted=").append(isStarted);
        sb.append('}');
        sb.append(" ").append(super.toString());
        return sb.toString();
    }

    @Override
    public String getName() {
        return "SignificantMotion";
    }
}
