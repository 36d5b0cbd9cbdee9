/*
 * Holds a location fix with its network, battery and Wi-Fi context, both as a row of the Room
 * table "visual_locx" and as JSON. It uses the same column names as the locx entity but has fewer
 * of them. Most fields start at -1 or "-1", while net, ipv4 and ipv6 start as null. A list of tech
 * signal entities can be attached for JSON only and is never stored.
 */
package io.vallelin.persistence.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.vallelin.persistence.model.IVisualLocX;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Only capt_at and loc_at are indexed, and neither index is unique, so unlike locx the same
 * position and loc_at can be stored more than once.
 */
@Entity(
        tableName = "visual_locx",
        indices = {
                @Index(value = "capt_at"),
                @Index(value = "loc_at"),
        }
)
public class VisualLocXEntity implements IVisualLocX, Serializable {

    // Zero on a new object, so Room's autoGenerate assigns the key on insert; Room uses getId and
    // setId to reach the private field.
    @SerializedName("id")
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @Nullable
    private
    int id;

    @SerializedName("lat")
    @ColumnInfo(name = "lat")
    public Double lat = -1d;

    @SerializedName("lng")
    @ColumnInfo(name = "lng")
    public Double lng = -1d;

    @SerializedName("alt")
    @ColumnInfo(name = "alt")
    public Double alt = -1d;

    @SerializedName("horz_acc")
    @ColumnInfo(name = "horz_acc")
    public Float horz_acc = -1f;

    @SerializedName("vert_acc")
    @ColumnInfo(name = "vert_acc")
    public Float vert_acc = -1f;

    @SerializedName("hdng")
    @ColumnInfo(name = "hdng")
    public Float hdng = -1f;

    @SerializedName("speed")
    @ColumnInfo(name = "speed")
    public Float speed = -1f;

    @SerializedName("loc_at")
    @ColumnInfo(name = "loc_at")
    public Long loc_at = -1L;

    @SerializedName("capt_at")
    @ColumnInfo(name = "capt_at")
    public Long capt_at = -1L;

    // Starts as null rather than "-1" like provider or the Wi-Fi fields, so the column holds NULL
    // when no network value is set.
    @SerializedName("net")
    @ColumnInfo(name = "net")
    public String net = null;

    @SerializedName("bat")
    @ColumnInfo(name = "bat")
    public Integer bat = -1;

    @SerializedName("bgrnd")
    @ColumnInfo(name = "bgrnd")
    public Boolean bgrnd = true;

    @SerializedName("ipv4")
    @ColumnInfo(name = "ipv4")
    @Nullable
    public String ipv4 = null;

    @SerializedName("ipv6")
    @ColumnInfo(name = "ipv6")
    @Nullable
    public String ipv6 = null;

    @SerializedName("provider")
    @ColumnInfo(name = "provider")
    public String provider = "-1";

    @SerializedName("wifi_ssid")
    @ColumnInfo(name = "wifi_ssid")
    public String wifi_ssid = "-1";

    @SerializedName("wifi_bssid")
    @ColumnInfo(name = "wifi_bssid")
    public String wifi_bssid = "-1";

    // Read from the clock when each instance is created, including instances Room creates before
    // filling in the stored value; unlike locx, no day string is derived from it.
    @SerializedName("createdAt")
    @ColumnInfo(name = "createdAt")
    public Long createdAt = new Date().getTime();

    @SerializedName("nstat")
    @ColumnInfo(name = "nstat")
    public Integer nstat = -1;

    @SerializedName("fix")
    @ColumnInfo(name = "fix")
    public String fix = "-1";

    @SerializedName("age")
    @ColumnInfo(name = "age")
    public Long age = -1L;

    // @Ignore keeps the list out of the table, so it is null after a load; Gson writes it as a
    // JSON array under the key "tech_signals_gzipped_base64_string".
    @SerializedName("tech_signals_gzipped_base64_string")
    @Ignore
    public List<XTechSignalEntity> tech_signals;

    // Room's constructor for loading: every field keeps its initializer until Room sets the stored
    // columns.
    public VisualLocXEntity() {
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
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
    public Long getCapt_at() {
        return capt_at;
    }

    @Override
    public Long getLoc_at() {
        return loc_at;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setAlt(Double alt) {
        this.alt = alt;
    }

    public void setHorz_acc(Float horz_acc) {
        this.horz_acc = horz_acc;
    }

    public void setVert_acc(Float vert_acc) {
        this.vert_acc = vert_acc;
    }

    public void setHdng(Float hdng) {
        this.hdng = hdng;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public void setLoc_at(Long loc_at) {
        this.loc_at = loc_at;
    }

    public void setCapt_at(Long capt_at) {
        this.capt_at = capt_at;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public void setBat(Integer bat) {
        this.bat = bat;
    }

    public void setBgrnd(Boolean bgrnd) {
        this.bgrnd = bgrnd;
    }

    public void setIpv4(@Nullable String ipv4) {
        this.ipv4 = ipv4;
    }

    public void setIpv6(@Nullable String ipv6) {
        this.ipv6 = ipv6;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setWifi_ssid(String wifi_ssid) {
        this.wifi_ssid = wifi_ssid;
    }

    public void setWifi_bssid(String wifi_bssid) {
        this.wifi_bssid = wifi_bssid;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }
}
