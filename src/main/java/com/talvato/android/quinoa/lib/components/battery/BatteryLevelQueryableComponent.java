package com.talvato.android.quinoa.lib.components.battery;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.EventComponentStatuses;
import com.talvato.android.quinoa.lib.components.IControlQueryableComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IRecordEventData;
import com.talvato.android.quinoa.lib.components.SensorComponentTypes;
import com.talvato.android.quinoa.lib.events.IHaveEventData;

import java.util.Date;

/**
 * The battery level, read from the last battery broadcast each time it is queried; the querier
 * that runs it hands the readings on.
 */
public class BatteryLevelQueryableComponent implements IControlQueryableComponentSourceEventProducers {

    private static final float UNKNOWN_BATTERY_LEVEL = -1f;

    private AppContext appContext;
    private boolean isStarted;

    public BatteryLevelQueryableComponent(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public IHaveEventData query(QuinoaContext quinoaContext) {
        Intent batteryStatus = quinoaContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        float level = UNKNOWN_BATTERY_LEVEL;
        if (batteryStatus != null) {
            int rawLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            if (rawLevel >= 0 && scale > 0) {
                level = (float) rawLevel / (float) scale;
            }
        }
        return new BatteryLevelSensorEventData(new Date(), level);
    }

    @Override
    public void addCallback(IRecordEventData callback) {
        // Readings are handed on by the querier that runs this component.
    }

    @Override
    public void removeCallback(IRecordEventData callback) {
    }

    @Override
    public void start(QuinoaContext context) {
        isStarted = true;
    }

    @Override
    public void stop(QuinoaContext context) {
        isStarted = false;
    }

    @Override
    public EventComponentStatuses getStatus() {
        return isStarted ? EventComponentStatuses.STARTED : EventComponentStatuses.STOPPED;
    }

    @Override
    public SensorComponentTypes getType() {
        return SensorComponentTypes.BATTERY_INFO;
    }

    @Override
    public AppContext getAppContext() {
        return appContext;
    }

    @Override
    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    @Override
    public String getName() {
        return "Battery Level";
    }
}
