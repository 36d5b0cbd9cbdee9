/*
 * Holds one recorded error (class name, message, timestamp text, tags and a few backtrace frames)
 * in a form Gson can store and restore through the @SerializedName keys, and that writeDetails can
 * stream into an already open JSON object. The tag array is built once in the constructor and no
 * field is reassigned afterwards. equals and hashCode cover every field, including the array
 * contents.
 */
package com.talvato.android.quinoa.lib.errors;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.errors.upload.fields.BacktraceLineField;
import com.talvato.android.quinoa.lib.events.IWriteEventDetails;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ErrorEvent implements IWriteEventDetails {

    private static final Tracer TRACER = new Tracer(ErrorEvent.class.getSimpleName());
    /**
     * writeDetails writes these same key names, so stored JSON and streamed JSON share one
     * vocabulary; renaming a key on only one side makes the two diverge.
     */
    @SerializedName("class")
    private final String errorClass;
    @SerializedName("message")
    private final String errorMessage;
    @SerializedName("occuredat")
    private final String occuredAt;
    @SerializedName("tags")
    private final String[] tags;
    @SerializedName("backtrace")
    private final BacktraceLineField[] backtrace;

    public ErrorEvent(BacktraceLineField[] backtrace, String errorClass, String errorMessage,
                      String errorTag, String sdkVersion, String appVersion, String appIdentifier, String occuredAt) {
        this.backtrace = backtrace;
        this.errorClass = errorClass;
        this.errorMessage = errorMessage;
        this.occuredAt = occuredAt;

        // Tags keep a fixed order: SDK version, app version, app identifier, then the error tag
        // only if it is neither null nor empty. For example sdkVersion "4.1.0", appVersion "2.3",
        // identifier "app" and an empty tag give ["sdkv:4.1.0", "appv:2.3", "app"].
        List<String> tags = new ArrayList<>();
        tags.add("sdkv:" + sdkVersion);
        tags.add("appv:" + appVersion);
        tags.add(appIdentifier);
        if (!TextUtils.isEmpty(errorTag)) {
            tags.add(errorTag);
        }
        this.tags = tags.toArray(new String[tags.size()]);

    }

    public BacktraceLineField[] getBacktrace() {
        return backtrace;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String[] getTags() {
        return tags;
    }

    public String getErrorClass() {
        return errorClass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorEvent)) return false;

        ErrorEvent that = (ErrorEvent) o;

        // Each text field is compared null-aware, so two events with null messages count as equal,
        // while the arrays are compared element by element rather than by reference.
        if (errorClass != null ? !errorClass.equals(that.errorClass) : that.errorClass != null)
            return false;
        if (errorMessage != null ? !errorMessage.equals(that.errorMessage) : that.errorMessage != null)
            return false;
        if (occuredAt != null ? !occuredAt.equals(that.occuredAt) : that.occuredAt != null)
            return false;
        if (!Arrays.equals(tags, that.tags)) return false;
        return Arrays.equals(backtrace, that.backtrace);

    }

    @Override
    public int hashCode() {
        int result = errorClass != null ? errorClass.hashCode() : 0;
        result = 31 * result + (errorMessage != null ? errorMessage.hashCode() : 0);
        result = 31 * result + (tags != null ? Arrays.hashCode(tags) : 0);
        result = 31 * result + (backtrace != null ? Arrays.hashCode(backtrace) : 0);
        result = 31 * result + (occuredAt != null ? occuredAt.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ErrorEvent{" +
                "errorClass='" + errorClass + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", occuredAt='" + occuredAt + '\'' +
                ", tags=" + Arrays.toString(tags) +
                ", backtrace=" + Arrays.toString(backtrace) +
                '}';
    }


    @Override
    public void writeDetails(JsonWriter writer) {
        try {
            writer.name("class").value(errorClass)
                    .name("message").value(errorMessage);

            writer.name("tags");
            writer.beginArray();
            for (String tag : tags) {
                writer.value(tag);
            }
            writer.endArray();

            writer.name("backtrace");
            writer.beginArray();
            for (BacktraceLineField backtraceLine : backtrace) {
                writer.beginObject();
                            backtraceLine.writeDetails(writer);
                writer.endObject();
            }
            writer.endArray();

            writer.name("occuredat").value(occuredAt);


        } catch (IOException e) {
            // An IOException is only traced, which leaves the writer wherever the failure stopped
            // it, so the caller's output may hold a partial object.
            TRACER.traceError(e);
        }
    }
}
