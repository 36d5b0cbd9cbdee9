/*
 * Checks that the config's intervalMs is present and positive and that the device has a
 * temperature sensor, then builds a temperature producer from it. The same millisecond value is
 * used twice: as a microsecond sampling rate for sensor registration, and as the millisecond
 * window for the TimeIntervalHelper that the producer uses to drop readings.
 */
package com.talvato.android.quinoa.lib.components.temperature;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.IBuildSensorEventComponents;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;
import com.talvato.android.quinoa.lib.components.UnableToBuildEventProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

/**
 * Builds a {@link TemperatureSensorEventProducer} from a config section.
 */
public class TemperatureSensorEventBuilder implements IBuildSensorEventComponents {

    public TemperatureSensorEventBuilder() {
    }

    @Override
    public IControlComponentSourceEventProducers build(ConfigSection configItem, AppContext appContext,
                                                       QuinoaContext quinoaContext) {
        int intervalUs;
        TimeIntervalHelper timeIntervalHelper;

        // Null is checked before the sign test because comparing a null Long with 0 would unbox it
        // and throw a NullPointerException.
        Long value = configItem.getLongValue("intervalMs");
        if (value == null) {
            throw new RuntimeException("The config key intervalMs must be present");
        }

        if (value <= 0) {
            throw new RuntimeException("intervalMs must be greater than zero");
        }

        // The sensor check comes after config validation, so a bad config is reported ahead of
        // missing hardware.
        if (!quinoaContext.getSensorHelper().getTemperature().isAvailable()) {
            throw new UnableToBuildEventProducerException("Temperature sensor is not supported by the device");
        }

        // The value is narrowed to int, and that single value feeds both the sensor rate and the
        // throttle below.
        int intervalMs = (int) value.longValue();

        //microsecond conversion for sensor
        intervalUs = (int) TimeConstants.MICROSECOND.numMs(intervalMs);

        //interval in milliseconds
        timeIntervalHelper = new TimeIntervalHelper(intervalMs);

        // The producer registers at intervalUs and uses the helper to drop events between
        // intervals, so both come from the same configured interval.
        return new TemperatureSensorEventProducer(appContext, intervalUs,
                new SensorTimestampConverter(), timeIntervalHelper);
    }
}
