/*
 * Wraps an error context so that Gson serializes the request as a JSON object whose only key is
 * "context", holding the nested context object.
 */
package com.talvato.android.quinoa.lib.errors.upload.fields;

import com.google.gson.annotations.SerializedName;

public class ErrorRequestField {
    @SerializedName("context")
    private final ErrorContextField errorContextField;

    public ErrorRequestField(ErrorContextField errorContextField) {
        this.errorContextField = errorContextField;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses instanceof, unlike the exact class check in the context class.
        if (!(o instanceof ErrorRequestField)) {
            return false;
        }

        ErrorRequestField that = (ErrorRequestField) o;

        return !(errorContextField != null ? !errorContextField.equals(that.errorContextField) : that.errorContextField != null);
    }

    @Override
    public int hashCode() {
        // A null context hashes to 0, which matches equals treating two null contexts as equal.
        return errorContextField != null ? errorContextField.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ErrorRequestField{" +
                "errorContextField=" + errorContextField +
                '}';
    }
}
