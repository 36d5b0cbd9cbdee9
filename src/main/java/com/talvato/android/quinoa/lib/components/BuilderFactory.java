package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.components.battery.BatteryContinuousEventBuilder;
import com.talvato.android.quinoa.lib.components.battery.BatteryLevelContinuousEventBuilder;
import com.talvato.android.quinoa.lib.components.wifi.WifiContinuousEventBuilder;

/** The builder of each continuous component. */
public class BuilderFactory {

    public IBuildContinuousComponents createBuilder(ContinuousComponentTypes type) {
        switch (type) {
            case BATTERY_EVENT:
                return new BatteryContinuousEventBuilder();
            case BATTERY_INFO:
                return new BatteryLevelContinuousEventBuilder();
            case WIFI:
                return new WifiContinuousEventBuilder();
            default:
                throw new UnableToBuildEventProducerException("No builder for " + type);
        }
    }
}
