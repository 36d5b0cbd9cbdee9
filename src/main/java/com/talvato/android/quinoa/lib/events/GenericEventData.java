package com.talvato.android.quinoa.lib.events;

import android.support.annotation.VisibleForTesting;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.helpers.gson.GsonHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GenericEventData extends BaseEventData {

	/**
	 * Marks a visit id as absent; when it matches, visit_id is left out of the output.
	 */
	@VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
	public static final long UNDEFINED_VISIT_ID = -100;

	private static final Tracer TRACER = new Tracer("GenericEventData");

	private Map<String, String> values;

	public GenericEventData(Date timeStamp, EventTypes eventType,
							Map<String, String> values) {
		// The single timestamp is used for both dates passed to the base class.
		super(timeStamp, timeStamp, eventType);
		// The map is kept by reference, so later changes by the caller show up in the output, in
		// equals and in hashCode.
		this.values = values;
	}

	public GenericEventData(Date timeStamp, EventTypes eventType) {
		// A mutable HashMap, so entries can be added through getValues.
		this(timeStamp, eventType, new HashMap<String, String>());
	}

	public GenericEventData(Date timeStamp, EventTypes eventType, String key, String value) {
		super(timeStamp, timeStamp, eventType);
		values = new HashMap<String, String>();
		values.put(key, value);
	}

	public Map<String, String> getValues() {
		return values;
	}

	/**
	 * Writes the details of the Generic Event specific data
	 *
	 * @param jsonWriter required for writing the details
	 */
	@Override
	public void writeDetails(JsonWriter jsonWriter) {
		try {
			for (Map.Entry<String, String> entry : values.entrySet()) {
				// Keys are written in the map's iteration order, which for a HashMap is
				// unspecified.
				jsonWriter.name(entry.getKey()).value(entry.getValue());
			}
		} catch (Exception e) {
			// On failure the object may hold only some of the values; a null map also ends up
			// here.
			TRACER.traceError(e);
		}
	}

	/**
	 * Writes the details of the Generic Event specific data
	 *
	 * @param jsonWriter   required for writing the details
	 * @param visitDataPart visit data part holding the correlation and visit ids
	 */
	@Override
	public void writeDetails(JsonWriter jsonWriter, EventVisitDataPart visitDataPart) {
		try {

			for (Map.Entry<String, String> entry : values.entrySet()) {
				jsonWriter.name(entry.getKey()).value(entry.getValue());
			}

			// Written after the values, so a value key with the same name appears twice in the
			// object.
			GsonHelper.writeIfPresent(jsonWriter, "correlation_id", visitDataPart.getCorrelationId());
			GsonHelper.writeIfPresent(jsonWriter, "parent_correlation_id", visitDataPart.getParentCorrelationId());

			if (visitDataPart.getVisitId() != UNDEFINED_VISIT_ID) {
				GsonHelper.writeIfPresent(jsonWriter, "visit_id", visitDataPart.getVisitId());
			}
		} catch (Exception e) {
			TRACER.traceError(e);
		}
	}

	/**
	 * Check equality between two instances.
	 *
	 * @param o object to check against
	 * @return true if both instances are the same
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Uses getClass, so a subclass instance never equals this class; the base fields are then
		// compared by super.equals.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		if (!super.equals(o)) {
			return false;
		}

		GenericEventData that = (GenericEventData) o;

		return !(values != null ? !values.equals(that.values) : that.values != null);
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		// Combines the base hash with the map, matching the fields that equals compares.
		result = 31 * result + (values != null ? values.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return "GenericEventData{"
				+ "values=" + values
				+ "} "
				+ super.toString();
	}
}
