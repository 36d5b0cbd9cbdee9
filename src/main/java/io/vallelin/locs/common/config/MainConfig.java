/*
 * Serves as the root of the configuration tree. Gson fills sdks from the "sdks" key and android
 * from the "android" key, and each starts as a fresh default object, so a missing key still yields
 * usable children. createdAt records a timestamp. time is set and read separately through setTime
 * and getTime.
 */
package io.vallelin.locs.common.config;

import android.support.annotation.RestrictTo;
import android.support.annotation.VisibleForTesting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainConfig implements Serializable {

    @SerializedName("sdks")
    protected SdkConfig sdks = new SdkConfig();

    @SerializedName("android")
    protected DroidConfig android = new DroidConfig();

    /**
     * Stamped with wall-clock milliseconds when the object is built. A JSON createdAt replaces it;
     * without that key, the build time stays.
     */
    @SerializedName("createdAt")
    protected Long createdAt = System.currentTimeMillis();

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    Long time = 0L;


    public SdkConfig getSdks() {
        return sdks;
    }

    public DroidConfig getAndroid() {
        return android;
    }

    public Long getCreatedAt() {
        return createdAt;
    }


    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }




    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MainConfig{");
        sb.append("sdks=").append(sdks);
        sb.append(", android=").append(android);
        // Unboxes createdAt into a Date, so a null createdAt, for example from a JSON null, throws
        // NullPointerException here.
        sb.append(", createdAt=").append(new Date(createdAt));
        sb.append('}');
        return sb.toString();
    }


}
