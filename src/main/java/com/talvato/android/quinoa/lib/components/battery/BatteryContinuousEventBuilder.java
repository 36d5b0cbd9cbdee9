package com.talvato.android.quinoa.lib.components.battery;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.IBuildContinuousComponents;
import com.talvato.android.quinoa.lib.components.IBuildSensorEventComponents;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IControlContinuousEventProducer;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * Builds the battery producer, either as an event source or as a continuous source.
 * <p>
 * There are no config parameters of interest for this component.
 */
public class BatteryContinuousEventBuilder implements IBuildSensorEventComponents, IBuildContinuousComponents {

    /** {@inheritDoc} */
    @Override
    public IControlComponentSourceEventProducers build(ConfigSection configSection, AppContext appContext,
                QuinoaContext quinoaContext) {
        // Both build paths ignore config and return a fresh producer, so each call yields an
        // independent receiver.
        return new BatteryContinuousEventProducer(appContext);
    }

    /** {@inheritDoc} */
    @Override
    public IControlContinuousEventProducer build(QuinoaContext context, AppContext appContext,
                ConfigProvider configProvider, ConfigSection configSection) {
        return new BatteryContinuousEventProducer(appContext);
    }
}
