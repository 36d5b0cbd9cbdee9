/*
 * Top-level settings object that holds an SdkConfig under "sdks" and a DroidConfig under
 * "android", each starting as a fresh default instance. createdAt records the epoch milliseconds
 * at which the object was constructed unless the JSON supplies it. time is a separate value that
 * callers set and read.
 */
package io.vallelin.common.config;

import android.support.annotation.VisibleForTesting;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class MainConfig implements Serializable {

    @SerializedName("sdks")
    protected SdkConfig sdks = new SdkConfig();

    @SerializedName("android")
    protected DroidConfig android = new DroidConfig();

    @SerializedName("createdAt")
    protected Long createdAt = new Date().getTime();

    @VisibleForTesting(otherwise = 4)
    Long time = 0L;

    public DroidConfig getAndroid() {
        return android;
    }

    /**
     * Returns the boxed Long, which is the construction time unless JSON replaced it, possibly
     * with null.
     */
    public Long getCreatedAt() {
        return createdAt;
    }

    public SdkConfig getSdks() {
        return sdks;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    /**
     * createdAt is unboxed for new Date, so a null createdAt makes this method throw
     * NullPointerException. The time field is not printed.
     */
    @Override
    public String toString() {
        return "MainConfig{" +
                "sdks=" + sdks +
                ", android=" + android +
                ", createdAt=" + new Date(createdAt) +
                '}';
    }

}
