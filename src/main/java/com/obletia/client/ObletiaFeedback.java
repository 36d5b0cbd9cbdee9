/*
 * Holds one feedback report (a cause, an optional numeric value and a creation timestamp) and
 * makes it Parcelable, so ObletiaClient.sendFeedback can place it in the bundle of a message sent
 * to the service, where CREATOR rebuilds it.
 */
package com.obletia.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.obletia.common.TimeSource;

public class ObletiaFeedback implements Parcelable {
    private long timestamp;
    private ObletiaSystem.FeedbackCause cause;
    private double value;

    public ObletiaFeedback() {
        timestamp = TimeSource.now();
        // No FeedbackCause has code -1, so fromInt returns null and the default cause is null.
        cause = ObletiaSystem.FeedbackCause.fromInt(-1);
        value = -1;
    }

    public ObletiaFeedback(ObletiaSystem.FeedbackCause cause) {
        timestamp = TimeSource.now();
        this.cause = cause;
        value = -1;
    }

    public ObletiaFeedback(ObletiaSystem.FeedbackCause cause, double value) {
        timestamp = TimeSource.now();
        this.cause = cause;
        this.value = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ObletiaSystem.FeedbackCause getCause() {
        return cause;
    }

    public void setCause(ObletiaSystem.FeedbackCause cause) {
        this.cause = cause;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        // The cause is sent by constant name and restored with valueOf, so it must be non-null
        // here; the write order of timestamp, cause and value must match the reads in
        // createFromParcel.
        dest.writeString(cause.toString());
        dest.writeDouble(value);
    }

    public static final Parcelable.Creator<ObletiaFeedback> CREATOR = new Parcelable.Creator<ObletiaFeedback>() {
        @Override
        public final ObletiaFeedback createFromParcel(Parcel in) {
            // Uses the no-argument constructor, then overwrites all three fields with the values
            // read from the parcel.
            ObletiaFeedback feed = new ObletiaFeedback();
            feed.timestamp = in.readLong();
            feed.cause = ObletiaSystem.FeedbackCause.valueOf(in.readString());
            feed.value = in.readDouble();
            return feed;
        }

        @Override
        public final ObletiaFeedback[] newArray(int size) {
            return new ObletiaFeedback[size];
        }
    };

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + "[cause=" + this.cause.toString() + ", ts=" + timestamp + ", value=" + value + "]";
    }
}
