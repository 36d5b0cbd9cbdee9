package com.talvato.android.quinoa.lib.errors.upload.fields;

import com.google.gson.annotations.SerializedName;

/** Names the reporter of an uploaded error: this SDK and its version. */
public class ErrorNotifierField {

    public static final ErrorNotifierField STANDARD = new ErrorNotifierField("Sense360 Android SDK", "4.1.0");

    @SerializedName("name")
    private final String name;
    @SerializedName("version")
    private final String version;

    public ErrorNotifierField(String name, String version) {
        this.name = name;
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorNotifierField)) return false;
        ErrorNotifierField that = (ErrorNotifierField) o;
        return name.equals(that.name) && version.equals(that.version);
    }

    @Override
    public int hashCode() {
        return 31 * name.hashCode() + version.hashCode();
    }
}
