package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.components.battery.BatteryContinuousEventBuilder;

/** The builder of each continuous component. */
public class BuilderFactory {

    public IBuildContinuousComponents createBuilder(ContinuousComponentTypes type) {
        switch (type) {
            case BATTERY_EVENT:
                return new BatteryContinuousEventBuilder();
            default:
                throw new UnableToBuildEventProducerException("No builder for " + type);
        }
    }
}
