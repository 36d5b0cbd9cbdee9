/*
 * Room entity for the apicall table, one row per recorded call with its endpoint, time and metered
 * and unmetered byte counts; the same names serve as Gson keys.
 */
package io.vallelin.persistence.db.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.utils.formatDayMonthYear

@Entity(
    tableName = "apicall",
    indices = [
        Index(value = ["endpoint"]),
        Index(value = ["time"]),
        Index(value = ["day_month_year"]),
        Index(value = ["metered_bytes"])
    ]
)
data class ApiCallEntity(

    @SerializedName("endpoint")
    @ColumnInfo(name = "endpoint")
    val endpoint: String,

    @SerializedName("time")
    @ColumnInfo(name = "time")
    val time: Long,

    @SerializedName("metered_bytes")
    @ColumnInfo(name = "metered_bytes")
    val meteredBytes: Long,

    @SerializedName("unmetered_bytes")
    @ColumnInfo(name = "unmetered_bytes")
    val unmeteredBytes: Long
) {

    /**
     * Zero lets Room generate the key on insert; because it is declared in the body, it is left
     * out of equals, hashCode and copy.
     */
    @SerializedName("id")
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /**
     * Computed from time when the object is built, so copy() recomputes it.
     */
    @SerializedName("day_month_year")
    @ColumnInfo(name = "day_month_year")
    var dayMonthYear: String = formatDayMonthYear(time)
}
