/*
 * Room entity for the work_report table that implements IWorkReport, one row per tagged report at
 * a given time; durationMillis and totalSent start as null, so a row can be built before they are
 * known.
 */
package io.vallelin.persistence.db.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import io.vallelin.persistence.model.IWorkReport
import io.vallelin.persistence.utils.formatDayMonthYear

/**
 * The composite index serves queries that filter on time and tag together.
 */
@Entity(
    tableName = "work_report",
    indices = [
        Index(value = ["time"]),
        Index(value = ["time", "tag"]),
        Index(value = ["duration_millis"])
    ]
)
data class WorkReportEntity(

    @SerializedName("time")
    @ColumnInfo(name = "time")
    override val time: Long,

    @SerializedName("tag")
    @ColumnInfo(name = "tag")
    override val tag: String,

    @SerializedName("duration_millis")
    @ColumnInfo(name = "duration_millis")
    override var durationMillis: Long? = null,

    @SerializedName("total_sent")
    @ColumnInfo(name = "total_sent")
    override var totalSent: Int? = null

) : IWorkReport {

    /**
     * Zero lets Room assign the key on insert; as a body property it stays outside equals,
     * hashCode and copy.
     */
    @SerializedName("id")
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    override var id: Long = 0

    /**
     * Filled from formatDayMonthYear(time) when the object is built.
     */
    @SerializedName("day_month_year")
    @ColumnInfo(name = "day_month_year")
    override var dayMonthYear: String = formatDayMonthYear(time)
}
