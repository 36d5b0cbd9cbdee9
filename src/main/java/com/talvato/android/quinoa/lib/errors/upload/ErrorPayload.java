/*
 * Groups one ErrorEvent with notifier, request and server sections into the request body that the
 * uploader serializes with Gson. The @SerializedName keys give the top-level JSON names notifier,
 * error, request and server. The class only carries these four parts. equals, hashCode and
 * toString delegate to each part, and equals treats a null part as matching only another null.
 */
package com.talvato.android.quinoa.lib.errors.upload;

import com.google.gson.annotations.SerializedName;
import com.talvato.android.quinoa.lib.errors.ErrorEvent;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorNotifierField;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorRequestField;
import com.talvato.android.quinoa.lib.errors.upload.fields.ErrorServerField;

public class ErrorPayload {

    @SerializedName("notifier")
    private final ErrorNotifierField notifierField;
    @SerializedName("error")
    private final ErrorEvent errorField;
    @SerializedName("request")
    private final ErrorRequestField requestField;
    @SerializedName("server")
    private final ErrorServerField errorServerField;

    public ErrorPayload(ErrorEvent errorField, ErrorNotifierField notifierField, ErrorRequestField requestField,
                        ErrorServerField errorServerField) {
        this.notifierField = notifierField;
        this.errorField = errorField;
        this.requestField = requestField;
        this.errorServerField = errorServerField;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof ErrorPayload)) {
            return false;
        }

        ErrorPayload that = (ErrorPayload) o;

        // Each part is compared null-aware, so two payloads are equal when all four parts are
        // equal or missing in the same places.
        if (notifierField != null ? !notifierField.equals(that.notifierField) : that.notifierField != null) {
            return false;
        }
        if (errorField != null ? !errorField.equals(that.errorField) : that.errorField != null) {
            return false;
        }
        if (requestField != null ? !requestField.equals(that.requestField) : that.requestField != null) {
            return false;
        }

        return errorServerField != null ? errorServerField.equals(that.errorServerField) :
                that.errorServerField == null;
    }

    @Override
    public int hashCode() {
        // Combines the hashes of the four parts that equals checks, multiplying by 31 between
        // steps so that the order of the parts affects the result.
        int result = notifierField != null ? notifierField.hashCode() : 0;
        result = 31 * result + (errorField != null ? errorField.hashCode() : 0);
        result = 31 * result + (requestField != null ? requestField.hashCode() : 0);
        result = 31 * result + (errorServerField != null ? errorServerField.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ErrorPayload{" +
                "notifierField=" + notifierField +
                ", errorField=" + errorField +
                ", requestField=" + requestField +
                ", errorServerField=" + errorServerField +
                '}';
    }
}
