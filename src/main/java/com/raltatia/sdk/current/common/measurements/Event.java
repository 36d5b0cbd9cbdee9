/*
 * Holds a named measurement event with optional key/value extras, a time and an occurrence count,
 * and turns lists of events into a JSON array string. Equality and hashing use only the name and
 * the extras, so two events that differ only in time or occurrences compare equal and land in the
 * same hash bucket.
 */
package com.raltatia.sdk.current.common.measurements;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event {
    public String name;
    @Nullable
    public Extra[] extras;
    public long time;
    public int occurrences;

    public Event(String name, @Nullable Extra[] extras, long time, int occurrences) {
        this.name = name;
        this.extras = extras;
        this.time = time;
        this.occurrences = occurrences;
    }

    /**
     * A null list gives an empty string, while an empty list gives "[]". Each extra is written as
     * a top-level key beside NAME and TIME, so an extra keyed "TIME" would replace the time value.
     */
    public static String toJsonString(@Nullable List<Event> list) {
        if (list == null) {
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (Event event : list) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("NAME", event.name);
                jsonObject.put("TIME", event.time);
                Extra[] extras = event.extras;
                boolean hasExtras = false;
                if (!(extras == null || extras.length == 0)) {
                    hasExtras = true;
                }
                if (hasExtras) {
                    for (Extra extra : event.extras) {
                        jsonObject.put(extra.key, extra.value);
                    }
                    // OCCURRENCES is written only when extras exist and the count is positive, so
                    // an event with no extras never carries it.
                    if (event.occurrences > 0) {
                        jsonObject.put("OCCURRENCES", event.occurrences);
                    }
                }
            } catch (JSONException ignored) {
            }
            // A put that throws leaves the object partly filled, and that partial object is still
            // appended to the array.
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event event = (Event) obj;
        // Time and occurrences play no part here, and name must be non-null. Arrays.equals
        // compares the extras element by element through Extra.equals, and treats two null arrays
        // as equal.
        return this.name.equals(event.name) && Arrays.equals(this.extras, event.extras);
    }

    public int hashCode() {
        return (this.name.hashCode() * 31) + Arrays.hashCode(this.extras);
    }

    public static class Extra {
        public final String key;
        public Object value;

        public Extra(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Extra)) {
                return false;
            }
            Extra extra = (Extra) obj;
            return this.key.equals(extra.key)
                    && (this.value != null ? this.value.equals(extra.value) : extra.value == null);
        }

        public int hashCode() {
            int hashCode = this.key.hashCode() * 31;
            Object obj = this.value;
            return hashCode + (obj != null ? obj.hashCode() : 0);
        }
    }
}
