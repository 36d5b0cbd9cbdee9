package com.talvato.android.quinoa.lib.components;

import com.talvato.android.quinoa.lib.TimeConstants;
import com.talvato.android.quinoa.lib.components.ambienttemperature.AmbientTemperatureSensorEventBuilder;
import com.talvato.android.quinoa.lib.components.barometer.BarometerSensorEventProducer;
import com.talvato.android.quinoa.lib.components.battery.BatteryContinuousEventBuilder;
import com.talvato.android.quinoa.lib.components.battery.BatteryLevelContinuousEventBuilder;
import com.talvato.android.quinoa.lib.components.bluetooth.BluetoothEventBuilder;
import com.talvato.android.quinoa.lib.components.geomagneticfield.GeomagneticFieldHighFrequencyEventProducer;
import com.talvato.android.quinoa.lib.components.gravity.GravityHighFrequencySensorEventProducer;
import com.talvato.android.quinoa.lib.components.gyroscope.GyroscopeHighFrequencySensorEventProducer;
import com.talvato.android.quinoa.lib.components.light.LightSensorEventProducer;
import com.talvato.android.quinoa.lib.components.linearacceleration.LinearAccelerationHighFrequencySensorEventProducer;
import com.talvato.android.quinoa.lib.components.location.FusedLocationEventBuilder;
import com.talvato.android.quinoa.lib.components.orientation.OrientationHighFrequencySensorEventProducer;
import com.talvato.android.quinoa.lib.components.proximity.ProximitySensorEventProducer;
import com.talvato.android.quinoa.lib.components.rotationvector.RotationVectorHighFrequencySensorEventProducer;
import com.talvato.android.quinoa.lib.components.significantmotion.SignificantMotionSensorEventProducer;
import com.talvato.android.quinoa.lib.components.temperature.TemperatureSensorEventBuilder;
import com.talvato.android.quinoa.lib.components.wifi.WifiContinuousEventBuilder;
import com.talvato.android.quinoa.lib.configuration.ConfigSection;
import com.talvato.android.quinoa.lib.helpers.TimeIntervalHelper;

/** The builder of each component. */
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
                // The other components are sensors, run continuously for as long as the config names them.
                final IBuildSensorEventComponents sensorBuilder = createSensorBuilder(type.getSensorComponentType());
                return (context, appContext, configProvider, configSection) ->
                        new SensorContinuousEventProducer(sensorBuilder, configSection, context, appContext);
        }
    }

    /**
     * Each Android sensor built here but significant motion reads intervalMs (required, positive):
     * the sensor is registered at that rate and, except for the gyroscope, its readings are let
     * through once per interval, as the temperature builders do.
     */
    public IBuildSensorEventComponents createSensorBuilder(SensorComponentTypes type) {
        switch (type) {
            case AMBIENT_TEMPERATURE:
                return new AmbientTemperatureSensorEventBuilder();
            case TEMPERATURE:
                return new TemperatureSensorEventBuilder();
            case BLUETOOTH:
                return new BluetoothEventBuilder();
            case FUSED_LOCATION:
                return new FusedLocationEventBuilder();
            case BAROMETER:
                return (section, appContext, context) -> new BarometerSensorEventProducer(appContext,
                        rateUs(section), new SensorTimestampConverter(), new TimeIntervalHelper(intervalMs(section)));
            case GRAVITY:
                return (section, appContext, context) -> new GravityHighFrequencySensorEventProducer(appContext,
                        rateUs(section), new SensorTimestampConverter(), new TimeIntervalHelper(intervalMs(section)));
            case GYROSCOPE:
                return (section, appContext, context) -> new GyroscopeHighFrequencySensorEventProducer(appContext,
                        rateUs(section), new SensorTimestampConverter());
            case LIGHT:
                return (section, appContext, context) -> new LightSensorEventProducer(appContext,
                        rateUs(section), new SensorTimestampConverter(), new TimeIntervalHelper(intervalMs(section)));
            case LINEAR_ACCELERATION:
                return (section, appContext, context) -> new LinearAccelerationHighFrequencySensorEventProducer(appContext,
                        rateUs(section), new SensorTimestampConverter(), new TimeIntervalHelper(intervalMs(section)));
            case MAGNETIC_FIELD:
                return (section, appContext, context) -> new GeomagneticFieldHighFrequencyEventProducer(appContext,
                        rateUs(section), new SensorTimestampConverter(), new TimeIntervalHelper(intervalMs(section)));
            case ORIENTATION:
                return (section, appContext, context) -> new OrientationHighFrequencySensorEventProducer(appContext,
                        rateUs(section), new SensorTimestampConverter(), new TimeIntervalHelper(intervalMs(section)));
            case PROXIMITY:
                return (section, appContext, context) -> new ProximitySensorEventProducer(appContext,
                        rateUs(section), new SensorTimestampConverter(), new TimeIntervalHelper(intervalMs(section)));
            case ROTATION_VECTOR:
                return (section, appContext, context) -> new RotationVectorHighFrequencySensorEventProducer(appContext,
                        rateUs(section), new SensorTimestampConverter(), new TimeIntervalHelper(intervalMs(section)));
            case SIGNIFICANT_MOTION:
                return (section, appContext, context) -> new SignificantMotionSensorEventProducer(
                        context.getSensorHelper(), appContext, new SensorTimestampConverter());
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

    private static long intervalMs(ConfigSection section) {
        Long value = section.getLongValue("intervalMs");
        if (value == null) {
            throw new RuntimeException("The config key intervalMs must be present");
        }
        if (value <= 0) {
            throw new RuntimeException("intervalMs must be greater than zero");
        }
        return value;
    }

    private static int rateUs(ConfigSection section) {
        return (int) TimeConstants.MICROSECOND.numMs(intervalMs(section));
    }
}
