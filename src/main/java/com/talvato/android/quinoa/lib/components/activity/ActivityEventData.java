/*
 * Turns one activity recognition result into an event whose details map each of eight fixed labels
 * to that activity's confidence, plus the label and confidence of the highest-scoring one. The
 * constructor fills the map once through addActivitiesToDetailsMap. That method calls
 * addActivityToDetailsMap for each label in turn, and the helper updates the running maximum
 * fields as a side effect. writeDetails later writes every map entry as a JSON name/value pair,
 * picking the JSON value type from the entry's runtime class.
 */
package com.talvato.android.quinoa.lib.components.activity;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.BaseEventData;
import com.talvato.android.quinoa.lib.components.EventTypes;
import com.talvato.android.quinoa.lib.events.EventVisitDataPart;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Event to represent recording the users activity (bike, run, walk, etc)
 */
public class ActivityEventData extends BaseEventData {
    /**
     * Used only to log write failures; errors are never rethrown to the caller.
     */
    private static final Tracer TRACER = new Tracer(ActivityEventData.class.getSimpleName());

    /**
     * Keys are the eight labels plus mp_name and mp_confidence; values are Integer confidences,
     * except mp_name, which holds a String.
     */
    private final Map<String, Object> details = new HashMap<>();
    private String mostProbableActivity = "";
    /**
     * Starts at -1, below any confidence the library reports (0 to 100), so the first label
     * checked, car, always replaces both fields.
     */
    private int mostProbableConfidence = -1;

    public ActivityEventData(Date eventProcessedAt, ActivityRecognitionResult eventResult) {
        // The occurred-at time comes from the result's own millisecond timestamp, while the
        // processed-at time is supplied by the caller.
        super(new Date(eventResult.getTime()), eventProcessedAt, EventTypes.ACTIVITY);
        addActivitiesToDetailsMap(eventResult);
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        // HashMap iteration order is unspecified, so the order of keys in the JSON output is not
        // fixed.
        for (Map.Entry<String, Object> entry : details.entrySet()) {
            try {
                Object value = entry.getValue();

                // Each stored value must be a Long, Integer or String; anything else falls to the
                // String cast and throws ClassCastException.
                if (value instanceof Long) {
                    jsonWriter.name(entry.getKey()).value((long) entry.getValue());
                } else if (value instanceof Integer) {
                    jsonWriter.name(entry.getKey()).value((int) entry.getValue());
                } else {
                    jsonWriter.name(entry.getKey()).value((String) entry.getValue());
                }
            } catch (IOException e) {
                // A failure on one entry is logged and the loop goes on with the remaining
                // entries.
                TRACER.traceError(e);
            }
        }
    }

    @Override
    public void writeDetails(JsonWriter jsonWriter, EventVisitDataPart eventVisitDataPart) {
        // The event's own fields are written first, then the visit data part appends its fields to
        // the same writer.
        writeDetails(jsonWriter);
        eventVisitDataPart.writeDetails(jsonWriter);
    }

    private void addActivitiesToDetailsMap(ActivityRecognitionResult eventResult) {
        addActivityToDetailsMap("car",
                DetectedActivity.IN_VEHICLE, eventResult);
        addActivityToDetailsMap("bike", DetectedActivity.ON_BICYCLE,
                eventResult);
        addActivityToDetailsMap("foot", DetectedActivity.ON_FOOT,
                eventResult);
        addActivityToDetailsMap("run", DetectedActivity.RUNNING,
                eventResult);
        addActivityToDetailsMap("still", DetectedActivity.STILL,
                eventResult);
        addActivityToDetailsMap("tilt", DetectedActivity.TILTING,
                eventResult);
        addActivityToDetailsMap("unknown", DetectedActivity.UNKNOWN,
                eventResult);
        addActivityToDetailsMap("walk", DetectedActivity.WALKING,
                eventResult);
        // These entries are put only after all eight calls, so they hold the final maximum rather
        // than an intermediate one.
        details.put("mp_name", mostProbableActivity);
        details.put("mp_confidence", mostProbableConfidence);
    }

    // Store the confidence value against each activity
    private void addActivityToDetailsMap
            (String activityName, int key, ActivityRecognitionResult eventResult) {
        int confidence = eventResult.getActivityConfidence(key);
        details.put(activityName, confidence);
        // Track which is the most likely activity and its confidence value
        if (confidence > mostProbableConfidence) {
            mostProbableConfidence = confidence;
            mostProbableActivity = activityName;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActivityEventData)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        ActivityEventData that = (ActivityEventData) o;

        // Equality covers the base fields, the full details map and both maximum fields.
        if (mostProbableConfidence != that.mostProbableConfidence) {
            return false;
        }
        if (details != null ? !details.equals(that.details) : that.details != null) {
            return false;
        }
        return !(mostProbableActivity != null ? !mostProbableActivity.equals(that.mostProbableActivity) : that.mostProbableActivity != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes the same fields that equals compares, so equal events get equal hashes.
        result = 31 * result + (details != null ? details.hashCode() : 0);
        result = 31 * result + (mostProbableActivity != null ? mostProbableActivity.hashCode() : 0);
        result = 31 * result + mostProbableConfidence;
        return result;
    }

    @Override
    public String toString() {
        return "ActivityEventData{" +
                "details=" + details +
                ", mostProbableActivity='" + mostProbableActivity + '\'' +
                ", mostProbableConfidence=" + mostProbableConfidence +
                "} " + super.toString();
    }
}
