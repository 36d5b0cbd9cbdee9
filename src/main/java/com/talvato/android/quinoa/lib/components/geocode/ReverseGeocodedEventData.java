package com.talvato.android.quinoa.lib.components.geocode;

import android.location.Address;
import android.support.annotation.NonNull;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;
import com.talvato.android.quinoa.lib.helpers.gson.GsonHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReverseGeocodedEventData extends BaseEventData {
    /**
     * Used only to record exceptions thrown while writing JSON, so writing failures are traced
     * rather than thrown to the caller.
     */
    private static final Tracer TRACER = new Tracer("ReverseGeocodedEventData");

    private Address address;
    private boolean isLocationObfuscated;

    /**
     * The single event time is passed as both time arguments of BaseEventData.
     */
    public ReverseGeocodedEventData(Date eventTime, @NonNull Address address, boolean isLocationObfuscated) {
        super(eventTime, eventTime, EventTypes.REVERSE_GEOCODED_LOCATION);
        this.address = address;
        this.isLocationObfuscated = isLocationObfuscated;
    }

    public Address getAddress() {
        return address;
    }

    public boolean isLocationObfuscated() {
        return isLocationObfuscated;
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        try {
            // Each address field goes through GsonHelper.writeIfPresent under a fixed JSON key;
            // getAdminArea is stored as "state" and getLocality as "city".
            GsonHelper.writeIfPresent(jsonWriter, "state", address.getAdminArea());
            GsonHelper.writeIfPresent(jsonWriter, "country_code", address.getCountryCode());
            GsonHelper.writeIfPresent(jsonWriter, "country_name", address.getCountryName());
            GsonHelper.writeIfPresent(jsonWriter, "feature_name", address.getFeatureName());
            GsonHelper.writeIfPresent(jsonWriter, "city", address.getLocality());
            GsonHelper.writeIfPresent(jsonWriter, "phone", address.getPhone());
            GsonHelper.writeIfPresent(jsonWriter, "postal_code", address.getPostalCode());
            GsonHelper.writeIfPresent(jsonWriter, "premise", address.getPremises());
            GsonHelper.writeIfPresent(jsonWriter, "sub_admin_area", address.getSubAdminArea());
            GsonHelper.writeIfPresent(jsonWriter, "sub_locality", address.getSubLocality());
            GsonHelper.writeIfPresent(jsonWriter, "sub_thoroughfare", address.getSubThoroughfare());
            GsonHelper.writeIfPresent(jsonWriter, "thoroughfare", address.getThoroughfare());
            GsonHelper.writeIfPresent(jsonWriter, "url", address.getUrl());
            // The flag is written for both values, while the lines and coordinates below appear
            // only when it is false.
            jsonWriter.name("obfuscated").value(isLocationObfuscated);

            if (isLocationObfuscated == false) {
                List<String> addressLines = getAddressLines();
                // An address with no lines (maximum index -1) yields an empty list, and then no
                // "address" key is written at all rather than an empty array.
                if (addressLines.isEmpty() == false) {
                    jsonWriter.name("address").beginArray();
                    for (String addressLine : addressLines) {
                        jsonWriter.value(addressLine);
                    }
                    jsonWriter.endArray();
                }

                // Address.getLatitude and getLongitude throw IllegalStateException when no
                // coordinate was set; the catch below traces it after the earlier fields have
                // already gone to the writer.
                jsonWriter.name("location").beginObject()
                    .name("latitude").value(address.getLatitude())
                    .name("longitude").value(address.getLongitude())
                    .endObject();
            }

        } catch (Exception ex) {
            TRACER.traceError(ex);
        }
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter, EventVisitDataPart dataAttributes) {
        try {
            // Own details go first, then the visit attributes into the same writer; both share one
            // try, so a failure in either is traced, not thrown.
            writeDetails(jsonWriter);
            dataAttributes.writeDetails(jsonWriter);
        } catch (Exception ex) {
            TRACER.traceError(ex);
        }
    }

    private List<String> getAddressLines() {
        List<String> addressLines = new ArrayList<>();
        // getMaxAddressLineIndex() is the index of the last line (or -1 when there are none)
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            addressLines.add(address.getAddressLine(i));
        }
        return addressLines;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ReverseGeocodedEventData that = (ReverseGeocodedEventData) o;

        if (isLocationObfuscated != that.isLocationObfuscated) return false;
        // Null-safe address comparison: equal when both are null or when Address.equals reports a
        // match.
        return !(address != null ? !address.equals(that.address) : that.address != null);

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null address contributes 0, and the flag below adds 1 when true and 0 when false,
        // keeping the hash consistent with equals.
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (isLocationObfuscated ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ReverseGeocodedEventData{" +
                "address=" + address +
                ", isLocationObfuscated=" + isLocationObfuscated +
                "} " + super.toString();
    }
}
