/*
 * Room entity and Gson model in one class: each property uses the same snake_case name as its
 * table column and as its JSON key. The error text is the primary key and is not generated, so the
 * table holds one row per distinct error string, and a second row with the same error collides
 * with the first. copyAndIncrement builds the updated value for a repeated sighting, and
 * firstSeenAt keeps the time of the first one.
 */
package io.vallelin.xlog.data

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

@Entity(tableName = "exception_log",
        indices = [Index(value = ["error"])])
/**
 * Kotlin property names are camelCase, except install_id, which matches its column and key names
 * as they stand.
 */
data class ExceptionLog(
        @PrimaryKey(autoGenerate = false)
        @SerializedName("error")
        @ColumnInfo(name = "error")
        val error: String,

        @SerializedName("fatal")
        @ColumnInfo(name = "fatal")
        val fatal: Boolean,

        @SerializedName("uncaught")
        @ColumnInfo(name = "uncaught")
        val uncaught: Boolean,

        @SerializedName("sdk_version")
        @ColumnInfo(name = "sdk_version")
        val sdkVersion: String,

        @SerializedName("device_model")
        @ColumnInfo(name = "device_model")
        val deviceModel: String,

        @SerializedName("manufacturer")
        @ColumnInfo(name = "manufacturer")
        val manufacturer: String,

        @SerializedName("last_seen_at")
        @ColumnInfo(name = "last_seen_at")
        val lastSeenAt: Long,

        @SerializedName("total")
        @ColumnInfo(name = "total")
        val total: Int,

        @SerializedName("first_seen_at")
        @ColumnInfo(name = "first_seen_at")
        val firstSeenAt: Long,

        @SerializedName("class_name")
        @ColumnInfo(name = "class_name")
        val className: String,

        @SerializedName("line_number")
        @ColumnInfo(name = "line_number")
        val lineNumber: Int,

        @SerializedName("app_version")
        @ColumnInfo(name = "app_version")
        val appVersion: String,

        @SerializedName("os_version")
        @ColumnInfo(name = "os_version")
        val osVersion: String,

        @SerializedName("stack_trace")
        @ColumnInfo(name = "stack_trace")
        val stackTrace: String,

        @SerializedName("install_id")
        @ColumnInfo(name = "install_id")
        val install_id: String) {

        // Returns a new instance and leaves this one unchanged. Only lastSeenAt and total differ:
        // total 3 with currentTime 5000 gives total 4 and lastSeenAt 5000, and every other field
        // is carried over. total is an Int, so incrementing Int.MAX_VALUE wraps to a negative
        // number.
        fun copyAndIncrement(currentTime: Long): ExceptionLog =
                this.copy(lastSeenAt = currentTime, total = total + 1)

}
