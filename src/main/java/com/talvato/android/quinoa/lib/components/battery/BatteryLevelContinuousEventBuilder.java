package com.talvato.android.quinoa.lib.components.battery;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.ConfigurationInvalidException;
import com.talvato.android.quinoa.lib.components.FixedIntervalComponentQuerier;
import com.talvato.android.quinoa.lib.components.IBuildContinuousComponents;
import com.talvato.android.quinoa.lib.components.IBuildSensorEventComponents;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.IControlContinuousEventProducer;
import com.talvato.android.quinoa.lib.configuration.ConfigProvider;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;

/**
 * Queries the battery level at a fixed interval.
 * <p>
 * When used as a continuous source, the interval is read from config key heartbeatIntervalMs and must be greater than zero.
 * When used as an event source, the interval must be set in milliseconds via config key interval.
 */
public class BatteryLevelContinuousEventBuilder implements IBuildSensorEventComponents, IBuildContinuousComponents {

    /** {@inheritDoc} */
    @Override
    public IControlComponentSourceEventProducers build(ConfigSection configSection, AppContext appContext, QuinoaContext quinoaContext) {
        // This path reads the key interval, not heartbeatIntervalMs, and checks only that it is
        // present, not that it is positive.
        Long intervalMs = configSection.getLongValue("interval");
        if (intervalMs == null) {
            throw new RuntimeException("The config key interval must be present");
        }

        BatteryLevelQueryableComponent component = new BatteryLevelQueryableComponent(appContext);

        return new FixedIntervalComponentQuerier(quinoaContext, component, intervalMs);
    }

    @Override
    public IControlContinuousEventProducer build(QuinoaContext context,
                                                 AppContext appContext,
                                                 ConfigProvider configProvider,
                                                 ConfigSection configSection) {
        // A missing key defaults to 0 and is therefore rejected by the check below.
        long heartbeatIntervalMs = configProvider.getConfigSectionValue(configSection, "heartbeatIntervalMs", 0L);
        if (heartbeatIntervalMs <= 0) {
            throw new ConfigurationInvalidException("The value for config key heartbeatIntervalMs is <= 0");
        }
        BatteryLevelQueryableComponent component = new BatteryLevelQueryableComponent(appContext);
        // Each build creates its own component and querier, so no state is shared between rebuilt
        // producers.
        return new FixedIntervalComponentQuerier(context, component, heartbeatIntervalMs);
    }
}
