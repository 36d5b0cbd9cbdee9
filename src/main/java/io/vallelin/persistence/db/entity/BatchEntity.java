/*
 * Maps one location reading plus device details to a row of the Room table "batch" and, through
 * matching Gson names, to a JSON object whose keys equal the column names. Callers fill it through
 * the nine-value constructor or the setters, and readers see it through the IBatch getters. Any
 * field left unset keeps its default: provider "-1", platform "android", and the device model and
 * OS release read from Build when the object is created. The beacons list is not stored in the
 * table, though Gson still writes it under its field name.
 */
package io.vallelin.persistence.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Build;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import io.vallelin.persistence.model.IBatch;

import java.io.Serializable;
import java.util.List;

/**
 * SQLite can use the time index for conditions on time alone. The composite index covers time
 * first, then longitude and latitude, so it can help only when time is among the conditions.
 */
@Entity(
    tableName = "batch",
    indices = {
        @Index(value = "time"),
        @Index(value = {"time", "longitude", "latitude"})
    }
)
public class BatchEntity implements IBatch, Serializable {

    // Because of autoGenerate, Room treats 0 as unset and lets SQLite assign a new key on insert.
    // The field is private, so Room reads and writes it through getId and setId.
    @SerializedName("id")
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private int id;

    // "-1" marks a reading whose provider was never set; the nine-value constructor overwrites it
    // with whatever it is given, null included.
    @SerializedName("provider")
    @ColumnInfo(name = "provider")
    public String provider = "-1";

    @SerializedName("time")
    @ColumnInfo(name = "time")
    public long time = 0;

    @SerializedName("elapsed_realtime_nanos")
    @ColumnInfo(name = "elapsed_realtime_nanos")
    public long elapsed_realtime_nanos = 0;

    @SerializedName("latitude")
    @ColumnInfo(name = "latitude")
    public double latitude = 0.0;

    @SerializedName("longitude")
    @ColumnInfo(name = "longitude")
    public double longitude = 0.0;

    @SerializedName("altitude")
    @ColumnInfo(name = "altitude")
    public double altitude = 0.0;

    @SerializedName("speed")
    @ColumnInfo(name = "speed")
    public float speed = 0;

    @SerializedName("bearing")
    @ColumnInfo(name = "bearing")
    public float bearing = 0;

    @SerializedName("accuracy")
    @ColumnInfo(name = "accuracy")
    public float accuracy = 0;

    @SerializedName("can_transmit")
    @ColumnInfo(name = "can_transmit")
    public boolean can_transmit = false;

    // Build.MODEL, and Build.VERSION.RELEASE further down, are read once per instance at creation,
    // so a new object carries this device's values until a setter or a Room load replaces them.
    @SerializedName("model")
    @ColumnInfo(name = "model")
    public String model = Build.MODEL;

    @SerializedName("sdk_version")
    @ColumnInfo(name = "sdk_version")
    public String sdk_version  = "";

    @SerializedName("ad_id")
    @ColumnInfo(name = "ad_id")
    public String ad_id = "-1";

    @SerializedName("vert_acc")
    @ColumnInfo(name = "vert_acc")
    public float vert_acc = 0;

    @SerializedName("platform")
    @ColumnInfo(name = "platform")
    public String platform = "android";

    @SerializedName("os_version")
    @ColumnInfo(name = "os_version")
    public String os_version = android.os.Build.VERSION.RELEASE;

    // @Ignore keeps this list out of the table, so a BatchEntity read back from Room has null
    // beacons until setBeacons is called; Gson serializes non-transient fields by default and
    // still writes it as "beacons".
    @Ignore
    public List<BCaptureEntity> beacons;

    // Room builds instances through this constructor and then sets each column, since the other
    // constructor is marked @Ignore.
    public BatchEntity() {
    }

    // Sets only the nine reading values: can_transmit stays false, ad_id "-1", sdk_version "" and
    // vert_acc 0 unless set afterwards, and id stays 0 so Room assigns one on insert.
    @Ignore
    public BatchEntity(
            String provider,
            long time,
            long elapsed_realtime_nanos,
            double latitude,
            double longitude, double altitude,
            float speed,
            float bearing,
            float accuracy) {

        this.provider = provider;
        this.time = time;
        this.elapsed_realtime_nanos = elapsed_realtime_nanos;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.speed = speed;
        this.bearing = bearing;
        this.accuracy = accuracy;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public long getElapsed_realtime_nanos() {
        return elapsed_realtime_nanos;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getAltitude() {
        return altitude;
    }

    @Override
    public float getSpeed() {
        return speed;
    }

    @Override
    public float getBearing() {
        return bearing;
    }

    @Override
    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public boolean isCan_transmit() {
        return can_transmit;
    }

    @Override
    public String getAd_id() {
        return ad_id;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public String getSdk_version() {
        return sdk_version;
    }

    @Override
    public float getVert_acc() {
        return vert_acc;
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public String getOs_version() {
        return os_version;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setElapsed_realtime_nanos(long elapsed_realtime_nanos) {
        this.elapsed_realtime_nanos = elapsed_realtime_nanos;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setCan_transmit(boolean can_transmit) {
        this.can_transmit = can_transmit;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public void setVert_acc(float vert_acc) {
        this.vert_acc = vert_acc;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setBeacons(List<BCaptureEntity> beacons) {
        this.beacons = beacons;
    }

    public List<BCaptureEntity> getBeacons(){
        return beacons;
    }

    // Prints id through sdk_version only; ad_id, vert_acc, platform, os_version and beacons are
    // left out of the text.
    @Override
    public @NonNull
    String toString() {
        return "BatchEntity{" +
                "id=" + id +
                ", provider='" + provider + '\'' +
                ", time=" + time +
                ", elapsed_realtime_nanos=" + elapsed_realtime_nanos +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", speed=" + speed +
                ", bearing=" + bearing +
                ", accuracy=" + accuracy +
                ", can_transmit=" + can_transmit +
                ", model='" + model + '\'' +
                ", sdk_version='" + sdk_version + '\'' +
                '}';
    }

}
