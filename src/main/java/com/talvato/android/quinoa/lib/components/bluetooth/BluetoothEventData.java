package com.talvato.android.quinoa.lib.components.bluetooth;

import android.support.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.io.IOException;
import java.util.Date;
import java.util.Set;

/**
 * Packages the devices collected in one scan as a single Bluetooth event, with the given date used
 * as both start and end. writeDetails writes them under "devices" as a JSON array and wraps each
 * device in its own object, because each device writes only bare name/value pairs. Equality and
 * hashing combine BaseEventData's fields with the device set, so two events match only when both
 * parts are equal.
 */
public class BluetoothEventData extends BaseEventData {
    private static final Tracer TRACER = new Tracer(BluetoothEventData.class.getSimpleName());

    private Set<BluetoothDeviceEventDetail> bluetoothDevices;

    public BluetoothEventData(Date startDate, Set<BluetoothDeviceEventDetail> bluetoothDevices) {
        // The same date is used for start and end, so the event has no duration.
        super(startDate, startDate, EventTypes.BLUETOOTH);

        this.bluetoothDevices = bluetoothDevices;
    }

    // writes the devices as a JSON array
    @Override
    public void writeDetails(JsonWriter writer) {
        try {
            writer.name("devices");
            writer.beginArray();

            // Array order follows the set's iteration order, which a HashSet does not fix.
            for (BluetoothDeviceEventDetail device : bluetoothDevices) {
                writer.beginObject();
                device.writeDetails(writer);
                writer.endObject();
            }

            writer.endArray();
        } catch (IOException exception) {
            // Write failures are logged and swallowed, so a half-written array is possible.
            TRACER.traceError(exception);
        }
    }

    @Override
    public void writeDetails(JsonWriter writer, EventVisitDataPart part) {
        // The device array is written first, then the part adds its own fields to the same object.
        writeDetails(writer);
        part.writeDetails(writer);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        BluetoothEventData that = (BluetoothEventData) o;

        // Set.equals compares contents, so it depends on each device's equals and ignores order.
        if (bluetoothDevices != null) {
            if (!bluetoothDevices.equals(that.bluetoothDevices)) {
                return false;
            }
        }
        else {
            if (that.bluetoothDevices != null) {
                return false;
            }
        }

        // we've made it this far so all are null or all are non-null and equal
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (bluetoothDevices != null ? bluetoothDevices.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BluetoothEventData{" +
                "bluetoothDevices=" + bluetoothDevices +
                "} " + super.toString();
    }

    @VisibleForTesting
    Set<BluetoothDeviceEventDetail> getBluetoothDevices() {
        // Returns the held set itself, not a copy.
        return bluetoothDevices;
    }
}
