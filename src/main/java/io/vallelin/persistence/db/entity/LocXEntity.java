/*
 * Holds one location fix with network, battery and Wi-Fi context, both as a row of the Room table
 * "locx" and, through Gson names, as a JSON object. Most fields start at -1 or "-1", so a value
 * never set shows as -1. The constructor stamps createdAt and its formatted day string. A base64
 * signal string and its count, set together by setTechSignals, exist only in memory and JSON,
 * while tech_signals_gzipped is a stored column. compareTo orders instances by loc_at, largest
 * first.
 */
package io.vallelin.persistence.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import io.vallelin.persistence.model.ILocX;
import io.vallelin.persistence.utils.DateHelperKt;

import java.io.Serializable;

/**
 * The unique index on (lat, lng, loc_at) allows at most one row per position and loc_at value. An
 * insert that repeats an existing triple fails unless the insert is told to replace or ignore
 * conflicts.
 */
@Entity(
    tableName = "locx",
    indices = {
            @Index(value = "capt_at"),
            @Index(value = "loc_at"),
            @Index(value = {"lat", "lng", "loc_at"}, unique = true)
    }
)
public class LocXEntity implements ILocX, Serializable, Comparable<LocXEntity> {

    // Column name of dayMonthYear; the field's SerializedName repeats the same text.
    private static final String DAY_MONTH_YEAR = "day_month_year";

    // Stays zero until Room's autoGenerate assigns a key on insert; Room reaches the private field
    // through getId and setId.
    @PrimaryKey(autoGenerate = true)
    @SerializedName("id")
    @ColumnInfo(name = "id")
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

    // -1 marks an unset time. compareTo reads this value, so if it is set to null, sorting throws
    // NullPointerException.
    @SerializedName("loc_at")
    @ColumnInfo(name = "loc_at")
    public Long loc_at = -1L;

    @SerializedName("capt_at")
    @ColumnInfo(name = "capt_at")
    public Long capt_at = -1L;

    @SerializedName("net")
    @ColumnInfo(name = "net")
    public String net = "-1";

    @SerializedName("bat")
    @ColumnInfo(name = "bat")
    public Integer bat = -1;

    @SerializedName("source")
    @ColumnInfo(name = "source")
    public String source = "default";

    @SerializedName("bgrnd")
    @ColumnInfo(name = "bgrnd")
    public Boolean bgrnd = true;

    @SerializedName("ipv4")
    @ColumnInfo(name = "ipv4")
    public String ipv4 = "-1";

    @SerializedName("ipv6")
    @ColumnInfo(name = "ipv6")
    public String ipv6 = "-1";

    @SerializedName("provider")
    @ColumnInfo(name = "provider")
    public String provider = "-1";

    @SerializedName("wifi_ssid")
    @ColumnInfo(name = "wifi_ssid")
    public String wifi_ssid = "-1";

    @SerializedName("wifi_bssid")
    @ColumnInfo(name = "wifi_bssid")
    public String wifi_bssid = "-1";

    // The constructor sets this to the current time in milliseconds; when Room loads a row, it
    // overwrites this with the stored value.
    @SerializedName("createdAt")
    @ColumnInfo(name = "createdAt")
    public Long createdAt;

    // Derived from createdAt by DateHelperKt.formatDayMonthYear in the constructor only.
    // setCreatedAt changes createdAt alone, so after that call the two can name different days
    // unless this field is also set.
    @SerializedName("day_month_year")
    @ColumnInfo(name = DAY_MONTH_YEAR)
    public String dayMonthYear;

    @SerializedName("nstat")
    @ColumnInfo(name = "nstat")
    public Integer nstat = -1;

    @SerializedName("fix")
    @ColumnInfo(name = "fix")
    public String fix = "-1";

    @SerializedName("age")
    @ColumnInfo(name = "age")
    public Long age = -1L;

    @SerializedName("all_tech_signals_sent")
    @ColumnInfo(name = "all_tech_signals_sent")
    public boolean all_tech_signals_sent = true;

    // There is no @ColumnInfo, but Room still stores this public field in a column named after it,
    // and Gson writes it as "tech_signals_gzipped".
    @SerializedName("tech_signals_gzipped")
    public
    String tech_signals_gzipped;

    // @Ignore keeps this out of the table, so it exists only on the in-memory object and in JSON
    // under the key "tech_signals"; after a load from Room it is null.
    @SerializedName("tech_signals")
    @Ignore
    public
    String tech_signals_gzipped_base64_string = null;

    // Also not a column, so it reads 0 after a load from Room; setTechSignals sets it together
    // with the string.
    @SerializedName("tech_signals_count")
    @Ignore
    public
    int tech_signals_count = 0;

    // Room also calls this when loading a row. The clock is read and the day formatted for every
    // loaded instance, and the stored createdAt and day_month_year then overwrite both.
    public LocXEntity() {
        this.createdAt = System.currentTimeMillis();
        this.dayMonthYear = DateHelperKt.formatDayMonthYear(this.createdAt);
    }

    // Sets the JSON-only string and its count in one call; tech_signals_gzipped is left untouched.
    @Ignore
    public void setTechSignals(String tech_signals_gzipped_base64_string, int tech_signals_count) {
        this.tech_signals_gzipped_base64_string = tech_signals_gzipped_base64_string;
        this.tech_signals_count = tech_signals_count;
    }

    // Looks only at the base64 string, not at tech_signals_gzipped, so it returns true for any
    // freshly loaded row.
    public boolean techSignalsNullOrEmpty() {
        return tech_signals_gzipped_base64_string == null || tech_signals_gzipped_base64_string.isEmpty();
    }

    // Exact negation of techSignalsNullOrEmpty.
    public boolean techSignalsNotNullNorEmpty() {
        return !(tech_signals_gzipped_base64_string == null || tech_signals_gzipped_base64_string.isEmpty());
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

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public void setIpv6(String ipv6) {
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

    @Override
    public String toString() {
        return "LocXEntity{" +
                "id=" + id +
                ", lat=" + lat +
                ", lng=" + lng +
                ", alt=" + alt +
                ", horz_acc=" + horz_acc +
                ", vert_acc=" + vert_acc +
                ", hdng=" + hdng +
                ", speed=" + speed +
                ", loc_at=" + loc_at +
                ", capt_at=" + capt_at +
                ", net='" + net + '\'' +
                ", bat=" + bat +
                ", source='" + source + '\'' +
                ", bgrnd=" + bgrnd +
                ", ipv4='" + ipv4 + '\'' +
                ", ipv6='" + ipv6 + '\'' +
                ", provider='" + provider + '\'' +
                ", wifi_ssid='" + wifi_ssid + '\'' +
                ", wifi_bssid='" + wifi_bssid + '\'' +
                ", createdAt=" + createdAt +
                ", nstat=" + nstat +
                ", fix='" + fix + '\'' +
                ", age=" + age +
                ", all_tech_signals_sent=" + all_tech_signals_sent +
                ", tech_signals_gzipped='" + tech_signals_gzipped + '\'' +
                ", tech_signals_gzipped_base64_string='" + tech_signals_gzipped_base64_string + '\'' +
                ", tech_signals_count=" + tech_signals_count +
                ", dayMonthYear='" + dayMonthYear + '\'' +
                '}';
    }

    // Compares the other entity's loc_at with this one's, which reverses natural order. With this
    // at 100 and the other at 200, 200.compareTo(100) is positive, so this sorts after the other,
    // giving 200 then 100.
    @Override
    public int compareTo(@NonNull LocXEntity entity) {
        return entity.loc_at.compareTo(loc_at);
    }

}
