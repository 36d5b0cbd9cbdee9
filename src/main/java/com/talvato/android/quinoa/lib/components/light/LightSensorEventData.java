/*
 * Captures one light-sensor reading as an event. The illuminance, accuracy and sensor time are
 * copied from a SensorEventWrapper when the object is built. writeDetails emits these three values
 * as JSON pairs. The two-argument variant then appends the visit part's fields. equals and
 * hashCode add the three readings to the fields compared by BaseEventData.
 */
package com.talvato.android.quinoa.lib.components.light;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.components.SensorEventWrapper;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.util.Date;

/**
 * Event data for {@link LightSensorEventProducer}
 *
 */
public class LightSensorEventData extends BaseEventData
{
    private static final Tracer TRACER = new Tracer(LightSensorEventData.class.getSimpleName());
    private final float illuminance;
    private final int accuracy;
    private final long sensorTime;

    public LightSensorEventData(SensorEventWrapper sensorEventWrapper, Date timestamp)
    {
        // The wall-clock timestamp is passed as both of the first two BaseEventData arguments.
        // sensorTime below is a separate clock taken from the wrapper.
        super(timestamp, timestamp, EventTypes.LIGHT);

        // Only the first value is kept, so the wrapper must supply at least one value. An empty
        // array throws here.
        this.illuminance = sensorEventWrapper.getValues()[0];
        this.accuracy = sensorEventWrapper.getAccuracy();
        this.sensorTime = sensorEventWrapper.getSensorTimeInMillis();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeDetails(JsonWriter jsonWriter)
    {
        // Exception is caught, not only IOException, so runtime failures are also traced and
        // swallowed. One example is a non-finite illuminance rejected by a non-lenient JsonWriter.
        try
        {
            jsonWriter.name("illuminance").value(illuminance)
                .name("accuracy").value(accuracy)
                .name("sensor_time").value(sensorTime);
        }
        catch (Exception e)
        {
            TRACER.traceError(e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeDetails(JsonWriter jsonWriter, EventVisitDataPart eventVisitDataPart)
    {
        // The visit part is written even if the first call failed, because that call swallows its
        // errors.
        writeDetails(jsonWriter);
        eventVisitDataPart.writeDetails(jsonWriter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }
        if (!super.equals(o))
        {
            return false;
        }

        LightSensorEventData that = (LightSensorEventData) o;

        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike ==.
        if (Float.compare(that.illuminance, illuminance) != 0)
        {
            return false;
        }
        if (accuracy != that.accuracy)
        {
            return false;
        }
        return sensorTime == that.sensorTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        // Since -0.0f != +0.0f is false, both zeros hash to 0, which keeps equal objects hashing
        // alike. A value such as 1.0f contributes Float.floatToIntBits(1.0f).
        result = 31 * result + (illuminance != +0.0f ? Float.floatToIntBits(illuminance) : 0);
        result = 31 * result + accuracy;
        result = 31 * result + (int) (sensorTime ^ (sensorTime >>> 32));
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        return "LightSensorEventData{illuminance=" + illuminance + ", accuracy=" + accuracy + ", sensorTime=" + sensorTime + "} " + super.toString();
    }
}
