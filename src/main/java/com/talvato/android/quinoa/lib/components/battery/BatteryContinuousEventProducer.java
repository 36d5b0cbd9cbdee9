/*
 * Listens for system power and battery broadcasts and turns each one into zero or more
 * BatterySensorEventData items delivered to every registered callback. start builds a fresh
 * BatteryChangedReceiver and registers it through the QuinoaContext for the power connect, power
 * disconnect, battery changed, battery low and battery okay actions. stop unregisters that same
 * receiver, and the isStarted flag makes repeated start or stop calls no-ops. Each received intent
 * is checked three ways, by action, by status extra and by plugged extra, and each match submits
 * its own event carrying the level computed from the level and scale extras.
 */
package com.talvato.android.quinoa.lib.components.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.support.annotation.VisibleForTesting;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.EventComponentStatuses;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IControlContinuousEventProducer;
import com.talvato.android.quinoa.lib.components.IRecordEventData;
import com.talvato.android.quinoa.lib.components.SensorComponentTypes;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * This can be registered as both an eventCallback and a continuous source.
 */
public class BatteryContinuousEventProducer implements IControlComponentSourceEventProducers, IControlContinuousEventProducer {

    /**
     * Returned by getLevelFromIntent when the intent has no positive scale.
     */
    private final static float UNKNOWN_BATTERY_LEVEL = -1f;

    private static final Tracer TRACER = new Tracer("BatteryContinuousEventProducer");

    private final List<IRecordEventData> callbacks = new ArrayList<>();

    /**
     * Replaced with a new instance on every start; stop relies on it still referencing the
     * receiver that the matching start registered.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    BatteryChangedReceiver batteryChangedReceiver;

    private AppContext appContext;
    private boolean isStarted = false;

    public BatteryContinuousEventProducer(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public void addCallback(IRecordEventData callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(IRecordEventData callback) {
        callbacks.remove(callback);
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void start(QuinoaContext context) {
        if (isStarted) {
            return;
        }
        TRACER.trace("start");
        isStarted = true;
        registerBatteryChangedReceiver(context);
    }

    @Override
    public void stop(QuinoaContext context) {
        if (!isStarted) {
            return;
        }
        TRACER.trace("stop");
        isStarted = false;
        context.unregisterReceiver(batteryChangedReceiver);
    }

    @Override
    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.BATTERY_EVENT;
    }

    /**
     * The filter includes actions that processActionName handles (low, okay) and ones it does not
     * (power connected, power disconnected, battery changed). Those unhandled actions still reach
     * the status and plugged checks.
     */
    private void registerBatteryChangedReceiver(QuinoaContext context) {
        IntentFilter pluginBatteryFilter = new IntentFilter();
        pluginBatteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        pluginBatteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        pluginBatteryFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        pluginBatteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
        pluginBatteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);

        batteryChangedReceiver = new BatteryChangedReceiver();
        context.registerReceiver(batteryChangedReceiver, pluginBatteryFilter);
    }

    /**
     * One event object is created per call and the same instance is passed to every callback in
     * list order. With no callbacks, the event is discarded.
     */
    private void submitBatteryEventItem(BatteryEventType eventType, float levelPercentFull) {
        BatterySensorEventData batterySensorEventData = new BatterySensorEventData(new Date(), eventType, levelPercentFull);
        for (IRecordEventData callback : callbacks) {
            callback.onEventOccured(this, batterySensorEventData);
        }
    }

    @Override
    public String getName() {
        return "Battery Events";
    }

    @Override
    public String toString() {
        return "BatteryContinuousEventProducer{" +
                "appContext=" + appContext +
                ", callbacks=" + callbacks +
                ", batteryChangedReceiver=" + batteryChangedReceiver +
                ", isStarted=" + isStarted +
                '}';
    }

    @VisibleForTesting
    class BatteryChangedReceiver extends BroadcastReceiver {

        /** {@inheritDoc} */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception from processing, including one thrown by a callback, is traced here
            // instead of propagating out of broadcast delivery.
            try {
                processIntent(intent);
            } catch (Exception e) {
                TRACER.traceError(e);
            }
        }

        /**
         * Only BATTERY_LOW and BATTERY_OKAY map to events. Every other filtered action, such as
         * ACTION_BATTERY_CHANGED, logs a warning here, although the status and plugged checks may
         * still submit events for it.
         */
        private void processActionName(Intent intent, float levelPercentFull) {
            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_LOW:
                    submitBatteryEventItem(BatteryEventType.ACTION_BATTERY_LOW, levelPercentFull);
                    break;
                case Intent.ACTION_BATTERY_OKAY:
                    submitBatteryEventItem(BatteryEventType.ACTION_BATTERY_OKAY, levelPercentFull);
                    break;
                default:
                    TRACER.traceWarning("Unknown intent action: " + intent.getAction());
            }
        }

        private void processBatteryStatus(Intent intent, float levelPercentFull) {
            // -1 is used when the status extra is absent; it falls to the default branch, which
            // only logs a warning.
            int batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            switch (batteryStatus) {
                case BatteryManager.BATTERY_STATUS_CHARGING:
                    submitBatteryEventItem(BatteryEventType.BATTERY_STATUS_CHARGING, levelPercentFull);
                    break;
                case BatteryManager.BATTERY_STATUS_UNKNOWN:
                    submitBatteryEventItem(BatteryEventType.BATTERY_STATUS_UNKNOWN, levelPercentFull);
                    break;
                case BatteryManager.BATTERY_STATUS_DISCHARGING:
                    submitBatteryEventItem(BatteryEventType.BATTERY_STATUS_DISCHARGING, levelPercentFull);
                    break;
                case BatteryManager.BATTERY_STATUS_FULL:
                    submitBatteryEventItem(BatteryEventType.BATTERY_STATUS_FULL, levelPercentFull);
                    break;
                case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                    submitBatteryEventItem(BatteryEventType.BATTERY_STATUS_NOT_CHARGING, levelPercentFull);
                    break;
                default:
                    TRACER.traceWarning("Unknown battery status: " + batteryStatus);
            }
        }

        private void processBatteryPlugged(Intent intent, float levelPercentFull) {
            int batteryPluggedStatus = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);

            // EXTRA_PLUGGED is tested bit by bit, so a value with both the AC and USB bits set
            // submits two events. A value of 0, which is also the default when the extra is
            // missing, submits none, and other bits are ignored.
            if ((batteryPluggedStatus & BatteryManager.BATTERY_PLUGGED_AC) > 0) {
                submitBatteryEventItem(BatteryEventType.BATTERY_PLUGGED_AC, levelPercentFull);
            }
            if ((batteryPluggedStatus & BatteryManager.BATTERY_PLUGGED_USB) > 0) {
                submitBatteryEventItem(BatteryEventType.BATTERY_PLUGGED_USB, levelPercentFull);
            }
        }

        @VisibleForTesting
        void processIntent(Intent intent) {
            float levelPercentFull = getLevelFromIntent(intent);

            // The level is computed once and shared by all three checks. For example, a
            // BATTERY_CHANGED intent with status charging, plugged AC, level 45 and scale 100
            // first logs an unknown-action warning. It then submits BATTERY_STATUS_CHARGING and
            // BATTERY_PLUGGED_AC, both with level 0.45.
            processActionName(intent, levelPercentFull);
            processBatteryStatus(intent, levelPercentFull);
            processBatteryPlugged(intent, levelPercentFull);
        }
    }

    public float getLevelFromIntent(Intent intent) {
        int level = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);

        // The result is level divided by scale, a fraction rather than a percentage: level 45 with
        // scale 100 gives 0.45. A missing or non-positive scale yields UNKNOWN_BATTERY_LEVEL (-1),
        // while a missing level with scale 100 gives -1/100 = -0.01.
        float levelPercentFull = (scale > 0) ? (float) level / (float) scale : UNKNOWN_BATTERY_LEVEL;
        return levelPercentFull;
    }
}
