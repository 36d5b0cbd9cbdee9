/*
 * Holds one Bluetooth device's name, address, bond state, device class, major device class and
 * optional type, and writes them as JSON name/value pairs. Equality and hashing cover the same six
 * fields, so a HashSet keeps one entry for two sightings with identical values, such as a bonded
 * device that discovery also reports. writeDetails writes no object brackets, so the caller must
 * open and close the enclosing JSON object around it.
 */
package com.talvato.android.quinoa.lib.components.bluetooth;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.events.IWriteEventDetails;

import java.io.IOException;

public class BluetoothDeviceEventDetail implements IWriteEventDetails {
    private static final Tracer TRACER = new Tracer(BluetoothDeviceEventDetail.class.getSimpleName());

    private String name;
    private String address;
    private int bondState;
    private int deviceClass;
    private int majorDeviceClass;

    /**
     * Boxed so it can stay null when no type is supplied; writeDetails then writes a JSON null for
     * "type".
     */
    private Integer type; // Only from API 18 onwards - Bluetooth.DEVICE_TYPE_CLASSIC etc

    public BluetoothDeviceEventDetail(String name, String address, int bondState, int deviceClass, int majorDeviceClass, Integer type) {
        this.name = name;
        this.address = address;
        this.bondState = bondState;
        this.deviceClass = deviceClass;
        this.majorDeviceClass = majorDeviceClass;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BluetoothDeviceEventDetail that = (BluetoothDeviceEventDetail) o;

        if (bondState != that.bondState) return false;
        if (deviceClass != that.deviceClass) return false;
        if (majorDeviceClass != that.majorDeviceClass) return false;
        // Null-safe: two null names count as equal, while null against a non-null name does not.
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;

        // Integer.equals compares values, so two separately boxed equal types still match.
        if (type != null) {
            if (!type.equals(that.type)) {
                return false;
            }
        }
        else {
            if (that.type != null) {
                return false;
            }
        }

        // we've made it this far so all are null or all are non-null and equal
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals checks, so equal details always hash alike. Example
        // with null name and address, bondState 10, deviceClass 0, majorDeviceClass 0 and null
        // type: 0, 0, 10, 310, 9610, 297910.
        int result = 0;

        if (name != null) {
            result = name.hashCode();
        }

        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + bondState;
        result = 31 * result + deviceClass;
        result = 31 * result + majorDeviceClass;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BluetoothDeviceEventDetail{" +
                "name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", bondState=" + bondState +
                ", deviceClass=" + deviceClass +
                ", majorDeviceClass=" + majorDeviceClass +
                ", type=" + type +
                '}';
    }

    @Override
    public void writeDetails(JsonWriter writer) {
        // An IOException goes to TRACER and is not rethrown, so callers see no error.
        try {
            // Keys are written in snake_case in this fixed order.
            writer.name("name")
                    .value(name)
                    .name("address")
                    .value(address)
                    .name("bond_state")
                    .value(bondState)
                    .name("device_class")
                    .value(deviceClass)
                    .name("major_device_class")
                    .value(majorDeviceClass)
                    .name("type")
                    .value(type);
        } catch (IOException exception) {
            TRACER.traceError(exception);
        }
    }
}
