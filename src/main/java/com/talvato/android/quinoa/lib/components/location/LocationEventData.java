package com.talvato.android.quinoa.lib.components.location;

import android.location.Location;
import android.os.Build;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;
import com.talvato.android.quinoa.lib.helpers.MathHelper;
import com.talvato.android.quinoa.lib.obfuscation.ObfuscatedLocation;

import java.io.IOException;
import java.util.Date;

public class LocationEventData extends BaseEventData {

    private static final Tracer TRACER = new Tracer(LocationEventData.class.getSimpleName());

    private final ObfuscatedLocation location;

    public LocationEventData(final Date eventTime, final EventTypes eventType, final ObfuscatedLocation location) {
        // The event time is kept as given, and a fresh Date taken when this object is built is
        // passed as the second time.
        super(eventTime, new Date(), eventType);
        this.location = location;
    }

    public LocationEventData(final Date eventTime, final EventTypes eventType, final Location location) {
        // Wraps a raw Location with the flag set to false, for callers that do not go through
        // PrivacyUtil.
        this(eventTime, eventType, new ObfuscatedLocation(location, false));
    }

    /**
     * @return the obfuscated location. Not guaranteed that it's obfuscated!
     */
    public ObfuscatedLocation getObfuscatedLocation() {
        return location;
    }

    @Override
    public void writeDetails(final JsonWriter jsonWriter) {
        try {
            final Location location = this.location.getLocation();
            // Latitude and longitude come from the wrapper and may differ from the values of the
            // raw Location read below.
            jsonWriter.name("latitude").value(this.location.getLatitude());
            jsonWriter.name("longitude").value(this.location.getLongitude());
            jsonWriter.name("obfuscated").value(this.location.isObfuscated());

            // The ternary yields a null Double when the fix lacks the value, which JsonWriter
            // writes as null, so a fix without speed gives "speed": null rather than omitting the
            // key.
            jsonWriter.name("speed").value(location.hasSpeed() ? MathHelper.toDouble(location.getSpeed()) : null);
            jsonWriter.name("bearing").value(location.hasBearing() ? MathHelper.toDouble(location.getBearing()) : null);
            jsonWriter.name("altitude").value(location.hasAltitude() ? MathHelper.toDouble(location.getAltitude()) : null);
            jsonWriter.name("accuracy").value(location.hasAccuracy() ? MathHelper.toDouble(location.getAccuracy()) : null);

            // fetch vertical accuracy if available
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // on Oreo+ do it properly
                jsonWriter.name("vacc").value(location.hasVerticalAccuracy() ? MathHelper.toDouble(location.getVerticalAccuracyMeters()) : null);
            } else {
                // on older OS's we use the extras bundle
                if (this.location.getLocation().getExtras() != null) {
                    if (location.getExtras().containsKey("verticalAccuracy")) {
                        jsonWriter.name("vacc").value(MathHelper.toDouble(location.getExtras().getFloat("verticalAccuracy")));
                    } else {
                        jsonWriter.name("vacc").nullValue();
                    }
                }
            }
        } catch (IOException e) {
            // An IOException is logged and skips the remaining fields, so the JSON object may hold
            // only some of its keys.
            TRACER.traceError(e);
        }
    }

    @Override
    public void writeDetails(final JsonWriter jsonWriter, final EventVisitDataPart visit) {
        writeDetails(jsonWriter);
        // The visit writes into the same open JSON object, after the location fields.
        visit.writeDetails(jsonWriter);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof admits subclasses; super.equals then checks the base class fields before the
        // locations are compared.
        if (!(o instanceof LocationEventData)) return false;
        if (!super.equals(o)) return false;

        LocationEventData that = (LocationEventData) o;

        // Null-safe: two events with null locations are equal when their base fields match.
        return location != null ? location.equals(that.location) : that.location == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (location != null ? location.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "LocationEventData{" +
                "location=" + location +
                "} " + super.toString();
    }

}
