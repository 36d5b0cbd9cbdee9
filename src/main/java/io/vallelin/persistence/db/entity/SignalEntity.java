/*
 * Stores one observed radio signal, identified by mac, name and tech with its rssi, both as a row
 * of the Room table "signal" and as JSON. It is built by one of two constructors. The chaining
 * setLoc_at_builder can optionally add a loc_at, and the ISignal getters read the values back.
 */
package io.vallelin.persistence.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import io.vallelin.persistence.model.ISignal;

import java.io.Serializable;

/**
 * The unique index allows one row per mac, name, tech and start_run_time. SQLite treats NULLs as
 * distinct in unique indexes, so rows whose start_run_time is null, as the four-value constructor
 * leaves it, never collide with each other.
 */
@Entity(
        indices = {
                @Index(value = "loc_at"),
                @Index(value = {"mac", "name", "tech", "start_run_time"}, unique = true),
                @Index(value = "start_run_time")
        },
        tableName = "signal"
)
public class SignalEntity implements Serializable, ISignal {

    // There is no SerializedName, yet Gson still writes this public field as "id"; 0 tells Room to
    // assign a key on insert.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int id;

    @SerializedName("mac")
    @ColumnInfo(name = "mac")
    public String mac;

    @SerializedName("name")
    @ColumnInfo(name = "name")
    public String name;

    @SerializedName("tech")
    @ColumnInfo(name = "tech")
    public String tech;

    @SerializedName("rssi")
    @ColumnInfo(name = "rssi")
    public Integer rssi;

    @SerializedName("loc_at")
    @ColumnInfo(name = "loc_at")
    public Long loc_at;

    @SerializedName("lat")
    @ColumnInfo(name = "lat")
    public Double lat;

    @SerializedName("lng")
    @ColumnInfo(name = "lng")
    public Double lng;

    @SerializedName("start_run_time")
    @ColumnInfo(name = "start_run_time")
    public Long start_run_time;

    public SignalEntity() {
    }

    // An rssi of 0 is stored as -90
    @Ignore
    public SignalEntity(String mac, String name, String tech, Integer rssi) {
        this.mac = mac;
        this.name = name;
        this.tech = tech;
        // The equality test unboxes rssi, so a null rssi throws NullPointerException; loc_at, lat,
        // lng and start_run_time stay null.
        this.rssi = rssi == 0 ? -90 : rssi;
    }

    @Ignore
    public SignalEntity(String mac, String name, String tech, Integer rssi, Long loc_at, Double lat, Double lng, Long start_run_time) {
        this.mac = mac;
        this.name = name;
        this.tech = tech;
        // Unlike the four-value constructor, this copies rssi as given, so 0 stays 0 here.
        this.rssi = rssi;
        this.loc_at = loc_at;
        this.lat = lat;
        this.lng = lng;
        this.start_run_time = start_run_time;
    }

    // Returns this so the location time can be set inline, e.g. new SignalEntity(mac, name, tech,
    // rssi).setLoc_at_builder(t); @Ignore keeps Room from treating it as a setter.
    @Ignore
    public SignalEntity setLoc_at_builder(Long loc_at) {
        this.loc_at = loc_at;
        return this;
    }

    @Override
    public String toString() {
        return "SignalEntity{" +
                "id=" + id +
                ", mac='" + mac + '\'' +
                ", name='" + name + '\'' +
                ", tech='" + tech + '\'' +
                ", rssi=" + rssi +
                ", loc_at=" + loc_at +
                ", lat=" + lat +
                ", lng=" + lng +
                ", start_run_time=" + start_run_time +
                '}';
    }

    public int getId() {
        return id;
    }

    @Override
    public String getMac() {
        return mac;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getTech() {
        return tech;
    }

    @Override
    public Integer getRssi() {
        return rssi;
    }

    @Override
    public Long getLoc_at() {
        return loc_at;
    }

    @Override
    public Double getLat() {
        return lat;
    }

    @Override
    public Double getLng() {
        return lng;
    }

    @Override
    public Long getStart_run_time() {
        return start_run_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTech(String tech) {
        this.tech = tech;
    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public void setLoc_at(Long loc_at) {
        this.loc_at = loc_at;
    }

    public void setStart_run_time(Long start_run_time) {
        this.start_run_time = start_run_time;
    }



}
