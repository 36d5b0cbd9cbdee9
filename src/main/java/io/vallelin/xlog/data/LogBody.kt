/*
 * Room entity for the log table that Gson also serializes. Each annotated field shares one name
 * for its column and its JSON key. id has no @SerializedName, so Gson uses the field name. tag and
 * stackTrace are nullable.
 */
package io.vallelin.xlog.data

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

/**
 * Non-unique composite index, so rows with identical values are allowed.
 */
@Entity(
        tableName = "log",
        indices = [
                Index(value = ["level", "tag", "message", "stacktrace"])
        ])
/**
 * With autoGenerate, an id of 0 lets Room assign the next row id on insert.
 */
data class LogBody(
        @PrimaryKey(autoGenerate = true)
        val id: Long,

        @SerializedName("level")
        @ColumnInfo(name = "level")
        val level: Int,

        @SerializedName("tag")
        @ColumnInfo(name = "tag")
        val tag: String?,

        @SerializedName("message")
        @ColumnInfo(name = "message")
        val message: String,

        @SerializedName("created")
        @ColumnInfo(name = "created")
        val created: Long,

        @SerializedName("install_id")
        @ColumnInfo(name = "install_id")
        val installId: String = "",

        @SerializedName("stacktrace")
        @ColumnInfo(name = "stacktrace")
        val stackTrace: String?)
