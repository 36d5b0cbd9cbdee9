package com.talvato.android.quinoa.lib.errors.upload.fields;

import com.google.gson.annotations.SerializedName;

/** The environment an uploaded error comes from. */
public class ErrorServerField {

    @SerializedName("environment_name")
    private final String environmentName = "production";

    @Override
    public boolean equals(Object o) {
        return o instanceof ErrorServerField;
    }

    @Override
    public int hashCode() {
        return environmentName.hashCode();
    }
}
