/*
 * Holds one backtrace frame (a source file, a line number kept as text, and a method name) and
 * writes it as three JSON name/value pairs into a writer the caller supplies. Equality and hashing
 * cover all three fields and treat nulls as matching only other nulls.
 */
package com.talvato.android.quinoa.lib.errors.upload.fields;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.events.IWriteEventDetails;

import java.io.IOException;

public class BacktraceLineField implements IWriteEventDetails {

    private static final Tracer TRACER = new Tracer(BacktraceLineField.class.getSimpleName());

    private final String number;
    private final String file;
    private final String method;

    /**
     * The parameter order (file, number, method) differs from the field order, so callers must
     * pass the line number second.
     */
    public BacktraceLineField(String file,
                              String number,
                              String method) {
        this.file = file;
        this.number = number;
        this.method = method;
    }

    public String getFile() {
        return file;
    }

    public String getMethod() {
        return method;
    }

    public String getNumber() {
        return number;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, so an instance of a subclass can compare equal to an instance of this
        // class.
        if (!(o instanceof BacktraceLineField)) {
            return false;
        }

        BacktraceLineField that = (BacktraceLineField) o;

        if (number != null ? !number.equals(that.number) : that.number != null) {
            return false;
        }
        if (file != null ? !file.equals(that.file) : that.file != null) {
            return false;
        }
        return !(method != null ? !method.equals(that.method) : that.method != null);
    }

    @Override
    public int hashCode() {
        int result = number != null ? number.hashCode() : 0;
        result = 31 * result + (file != null ? file.hashCode() : 0);
        result = 31 * result + (method != null ? method.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "BacktraceLineField{" +
                "number='" + number + '\'' +
                ", file='" + file + '\'' +
                ", method='" + method + '\'' +
                '}';
    }

    /**
     * Writes only names and values, so the caller must already have opened a JSON object on the
     * writer.
     */
    @Override
    public void writeDetails(JsonWriter jsonWriter) {
        try {
            jsonWriter.name("number").value(number)
                    .name("file").value(file)
                    .name("method").value(method);
        } catch (IOException e) {
            // The error is traced rather than rethrown, so if writing fails partway the object may
            // be left holding only some of the three pairs.
            TRACER.traceError(e);
        }
    }
}
