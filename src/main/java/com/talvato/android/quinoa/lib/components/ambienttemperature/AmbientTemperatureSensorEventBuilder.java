/*
 * Validates the component configuration, checks that the device exposes an ambient temperature
 * sensor, and builds an AmbientTemperatureSensorEventProducer from the configured interval. The
 * one millisecond interval feeds two things: the rate handed to the producer as its sensor rate,
 * and a TimeIntervalHelper that the producer consults before it emits each event.
 */
package com.talvato.android.quinoa.lib.components.ambienttemperature;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.IBuildSensorEventComponents;
import com.talvato.android.quinoa.lib.components.IControlComponentSourceEventProducers;
import com.talvato.android.quinoa.lib.components.SensorHelper;
import com.talvato.android.quinoa.lib.components.SensorTimestampConverter;
import com.talvato.android.quinoa.lib.components.UnableToBuildEventProducerException;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

/**
 * Builds the event producer for the Ambient Temperature sensor.
 * <ul>
 * <li>intervalMs: The minimum interval (in milliseconds) between the collection of each temperature reading, from SensorAPI
 * </li>
 * </ul>
 */
public class AmbientTemperatureSensorEventBuilder implements IBuildSensorEventComponents {

    @Override
    public IControlComponentSourceEventProducers build(ConfigSection configSection, AppContext appContext, QuinoaContext context) {
        Long intervalMs = configSection.getLongValue("intervalMs");
        // A missing key and a zero or negative value are both rejected with a plain
        // RuntimeException before the sensor is looked at. Configuration errors therefore surface
        // even on devices that lack the sensor.
        if (intervalMs == null) {
            throw new RuntimeException("The config key intervalMs must be present");
        } else if (intervalMs <= 0) {
            throw new RuntimeException("intervalMs must be greater than zero");
        }
        SensorHelper sensorHelper = context.getSensorHelper();
        // Unsupported hardware is reported with the dedicated UnableToBuildEventProducerException
        // rather than the RuntimeException used for bad configuration.
        if (!sensorHelper.getAmbientTemperature().isAvailable()) {
            throw new UnableToBuildEventProducerException("Ambient Temperature sensor is not supported by the device");
        }

        final int interval = intervalMs.intValue();
        final int rate = (int) TimeConstants.MICROSECOND.numMs(interval);
        final TimeIntervalHelper timeIntervalHelper = new TimeIntervalHelper(interval);

        return new AmbientTemperatureSensorEventProducer(appContext, rate, new SensorTimestampConverter(), timeIntervalHelper);
    }
}
