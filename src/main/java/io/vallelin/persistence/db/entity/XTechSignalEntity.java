package io.vallelin.persistence.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;

import com.google.gson.annotations.SerializedName;

import io.vallelin.persistence.db.converters.IntTypeConverters;

import java.io.Serializable;
import java.util.List;

/**
 * A tech signal (wifi access point, bluetooth device) seen at a location's time (loc_at).
 */
@Entity(
        tableName = "tech_signal",
        indices = {
                @Index(value = "loc_at"),
                @Index(value = "time")
        }
)
@TypeConverters(IntTypeConverters.class)
public class XTechSignalEntity implements Serializable {

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @SerializedName("mac")
    @ColumnInfo(name = "mac")
    public String mac;

    @SerializedName("name")
    @ColumnInfo(name = "name")
    public String name;

    @SerializedName("time")
    @ColumnInfo(name = "time")
    public Long time;

    @SerializedName("tech")
    @ColumnInfo(name = "tech")
    public String tech;

    @SerializedName("rssi")
    @ColumnInfo(name = "rssi")
    public Integer rssi;

    @SerializedName("loc_at")
    @ColumnInfo(name = "loc_at")
    public Long loc_at;

    @SerializedName("scan_record")
    @ColumnInfo(name = "scan_record")
    public String scan_record;

    @SerializedName("state")
    @ColumnInfo(name = "state")
    public int state;

    @SerializedName("major_device_class")
    @ColumnInfo(name = "major_device_class")
    public int majorDeviceClass;

    @SerializedName("device_class")
    @ColumnInfo(name = "device_class")
    public int deviceClass;

    @SerializedName("connected_profiles")
    @ColumnInfo(name = "connected_profiles")
    public List<Integer> connectedProfiles;

    @SerializedName("isCharging")
    @ColumnInfo(name = "isCharging")
    public Boolean isCharging;

    @SerializedName("activity")
    @ColumnInfo(name = "activity")
    public Integer activity;

    @SerializedName("activityConfidence")
    @ColumnInfo(name = "activityConfidence")
    public Integer activityConfidence;

    @SerializedName("transitionActivity")
    @ColumnInfo(name = "transitionActivity")
    public Integer transitionActivity;

    @SerializedName("transitionType")
    @ColumnInfo(name = "transitionType")
    public Integer transitionType;
}
