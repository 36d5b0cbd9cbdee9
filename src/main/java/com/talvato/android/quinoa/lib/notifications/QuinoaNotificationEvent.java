/*
 * Records one action taken on a notification as a notification id, an action id and a timestamp.
 * Gson maps the fields to snake_case JSON keys, and the Parcelable support lets an event travel
 * inside a Bundle or Intent. The uploader reads these three values into its query string.
 */
package com.talvato.android.quinoa.lib.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuinoaNotificationEvent implements Parcelable {

    /**
     * Android uses this to rebuild events through the Parcel constructor below and to size arrays
     * of them.
     */
    public static final Parcelable.Creator<QuinoaNotificationEvent> CREATOR = new Parcelable.Creator<QuinoaNotificationEvent>() {
        public QuinoaNotificationEvent createFromParcel(Parcel in) {
            return new QuinoaNotificationEvent(in);
        }

        public QuinoaNotificationEvent[] newArray(int size) {
            return new QuinoaNotificationEvent[size];
        }
    };

    @SerializedName("notification_id")
    private String notificationId;

    @SerializedName("action_id")
    private int actionId;

    @SerializedName("timestamp")
    private long eventTimestamp;

    public QuinoaNotificationEvent(String notificationId, int actionId, long eventTimestamp) {
        this.notificationId = notificationId;
        this.actionId = actionId;
        this.eventTimestamp = eventTimestamp;
    }

    /**
     * Reads in the exact order that writeToParcel writes: string, then int, then long. Changing
     * one side without the other shifts every later value.
     */
    protected QuinoaNotificationEvent(Parcel in) {
        notificationId = in.readString();
        actionId = in.readInt();
        eventTimestamp = in.readLong();
    }

    /**
     * Joins the three fields with underscores, so ("n1", 3, 1500) gives "n1_3_1500"; a null id
     * prints as "null".
     */
    public String getTag() {
        return getNotificationId() + "_" + getActionId() + "_" + getEventTimestamp();
    }

    public String getNotificationId() {
        return notificationId;
    }

    public int getActionId() {
        return actionId;
    }

    public long getEventTimestamp() {
        return eventTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass, so an instance of a subclass never equals a plain event.
        if (o == null || getClass() != o.getClass()) return false;

        final QuinoaNotificationEvent that = (QuinoaNotificationEvent) o;

        if (actionId != that.actionId) return false;
        if (eventTimestamp != that.eventTimestamp) return false;
        return notificationId != null ? notificationId.equals(that.notificationId) : that.notificationId == null;
    }

    @Override
    public int hashCode() {
        int result = notificationId != null ? notificationId.hashCode() : 0;
        result = 31 * result + actionId;
        // Folds the 64-bit timestamp into an int by XOR of its high and low halves, as
        // Long.hashCode does.
        result = 31 * result + (int) (eventTimestamp ^ (eventTimestamp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("QuinoaNotificationEvent{");
        sb.append("notificationId='").append(getNotificationId()).append('\'');
        sb.append(", actionId=").append(getActionId());
        sb.append(", eventTimestamp=").append(getEventTimestamp());
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getNotificationId());
        dest.writeInt(getActionId());
        dest.writeLong(getEventTimestamp());
    }
}
