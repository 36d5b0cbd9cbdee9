/*
 * Carries the user and device context of an error report as an immutable value that Gson
 * serializes by reflection, using the snake_case keys given in each SerializedName annotation.
 * Equality checks every field and tolerates null strings.
 */
package com.talvato.android.quinoa.lib.errors.upload.fields;

import com.google.gson.annotations.SerializedName;

public class ErrorContextField {
    @SerializedName("user_email")
    private final String userEmail;
    @SerializedName("user_id")
    private final int userId;
    @SerializedName("device_type")
    private final String deviceType;
    @SerializedName("gms_version")
    private final int gmsVersion;
    @SerializedName("android_version")
    private final int androidVersion;

    public ErrorContextField(String userEmail,
                             int userId,
                             String deviceType,
                             int gmsVersion,
                             int androidVersion) {
        this.userEmail = userEmail;
        this.userId = userId;
        this.deviceType = deviceType;
        this.gmsVersion = gmsVersion;
        this.androidVersion = androidVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses an exact class match, so a subclass instance is never equal to an instance of this
        // class, even with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ErrorContextField that = (ErrorContextField) o;

        // The int fields are compared first because they are cheap, and the nullable strings are
        // compared afterwards.
        if (userId != that.userId) {
            return false;
        }
        if (gmsVersion != that.gmsVersion) {
            return false;
        }
        if (androidVersion != that.androidVersion) {
            return false;
        }
        if (userEmail != null ? !userEmail.equals(that.userEmail) : that.userEmail != null) {
            return false;
        }
        return !(deviceType != null ? !deviceType.equals(that.deviceType) : that.deviceType != null);
    }

    @Override
    public int hashCode() {
        // The hash starts from userId and folds in each later field by multiplying by 31; for
        // example, userId 1, null strings, gmsVersion 2 and androidVersion 3 give 1, 31, 961,
        // 29793, and finally 923586.
        int result = userId;
        result = 31 * result + (userEmail != null ? userEmail.hashCode() : 0);
        result = 31 * result + (deviceType != null ? deviceType.hashCode() : 0);
        result = 31 * result + gmsVersion;
        result = 31 * result + androidVersion;
        return result;
    }

    @Override
    public String toString() {
        return "ErrorContextField{" +
                "userId=" + userId +
                ", userEmail='" + userEmail + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", gmsVersion=" + gmsVersion +
                ", androidVersion=" + androidVersion +
                '}';
    }
}
