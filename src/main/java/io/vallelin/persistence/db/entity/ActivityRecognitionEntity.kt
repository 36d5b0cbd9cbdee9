/*
 * Room table row and Gson-serializable record of one activity recognition result from Google Play
 * services. The constructor holds the detected values, and build copies them from an
 * ActivityRecognitionResult. The id and createdAt fields are declared in the class body, so the
 * data class copy does not carry them over. The companion constants name the table and columns,
 * and the DAO queries use them too.
 */
package io.vallelin.persistence.db.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters
import com.google.android.gms.location.ActivityRecognitionResult
import com.google.android.gms.location.DetectedActivity
import com.google.gson.annotations.SerializedName
import io.vallelin.persistence.db.converters.DetectedActivityConverter
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity.Companion.ACTIVITY_RECOGNITION
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity.Companion.CREATED_AT
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity.Companion.DETECTION_TIME
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity.Companion.ELAPSED_TIME
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity.Companion.ID
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity.Companion.MOST_PROBABLE_ACTIVITY
import io.vallelin.persistence.db.entity.ActivityRecognitionEntity.Companion.PROBABLE_ACTIVITIES
import io.vallelin.persistence.model.IActivityRecognition

/**
 * Every column except id gets its own index, including the two converted activity columns.
 */
@Entity(
        tableName = ACTIVITY_RECOGNITION,
        indices = [Index(CREATED_AT),
                   Index(MOST_PROBABLE_ACTIVITY),
                   Index(PROBABLE_ACTIVITIES),
                   Index(DETECTION_TIME),
                   Index(ELAPSED_TIME)]
)
/**
 * DetectedActivity values cannot be stored directly as columns, so Room reads and writes the
 * mostProbableActivity and probableActivities columns through this converter.
 */
@TypeConverters(DetectedActivityConverter::class)
data class ActivityRecognitionEntity(
        @field:SerializedName(ELAPSED_TIME)
        @field:ColumnInfo(name = ELAPSED_TIME)
        override val elapsedRealtimeMillis: Long,

        @field:SerializedName(MOST_PROBABLE_ACTIVITY)
        @field:ColumnInfo(name = MOST_PROBABLE_ACTIVITY)
        override val mostProbableActivity: DetectedActivity,

        @field:SerializedName(PROBABLE_ACTIVITIES)
        @field:ColumnInfo(name = PROBABLE_ACTIVITIES)
        override val probableActivities: List<DetectedActivity>,

        @field:SerializedName(DETECTION_TIME)
        @field:ColumnInfo(name = DETECTION_TIME)
        override val detectionTime: Long)
    : IActivityRecognition {

    /**
     * A value of 0 tells Room to generate the key on insert. Because the field lives in the class
     * body, copy() resets it to 0 rather than keeping the stored key.
     */
    @field:SerializedName(ID)
    @field:ColumnInfo(name = ID)
    @field:PrimaryKey(autoGenerate = true)
    override var id: Long = 0

    /**
     * Holds the wall-clock time when the object was built, not the detection time. Rows that Room
     * loads get the stored value instead.
     */
    @field:SerializedName(CREATED_AT)
    @field:ColumnInfo(name = CREATED_AT)
    override var createdAt: Long = System.currentTimeMillis()

    /**
     * Returns the confidence of the first probable activity whose type matches, or 0 when none
     * matches. For example, with probable activities [(type 3, 80), (type 7, 15)], asking for type
     * 7 gives 15 and asking for type 8 gives 0.
     */
    fun getActivityConfidence(activityType: Int): Int {
        for (probableActivity: DetectedActivity in probableActivities) {
            if (probableActivity.type == activityType) {
                return probableActivity.confidence
            }
        }
        return 0
    }

    override fun toString(): String {
        return "ActivityRecognitionEntity(elapsedRealtimeMillis=$elapsedRealtimeMillis, mostProbableActivity=$mostProbableActivity, probableActivities=$probableActivities, detectionTime=$detectionTime, id=$id, createdAt=$createdAt)"
    }

    /**
     * Compares every field, including id and createdAt, so two objects built from the same result
     * are unequal unless both fields also match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ActivityRecognitionEntity
        if (id != other.id) return false
        if (elapsedRealtimeMillis != other.elapsedRealtimeMillis) return false
        if (mostProbableActivity != other.mostProbableActivity) return false
        if (probableActivities != other.probableActivities) return false
        if (detectionTime != other.detectionTime) return false
        if (createdAt != other.createdAt) return false
        return true
    }

    /**
     * Leaves out mostProbableActivity, which equals does compare. Equal objects still get equal
     * hashes, so the rule that equal objects hash alike still holds.
     */
    override fun hashCode(): Int {
        var result = elapsedRealtimeMillis.hashCode()
        result = 31 * result + probableActivities.hashCode()
        result = 31 * result + detectionTime.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }

    companion object {

        const val ACTIVITY_RECOGNITION = "activity_recog"
        const val ELAPSED_TIME = "elapsed_time"
        const val MOST_PROBABLE_ACTIVITY = "most_probable"
        const val PROBABLE_ACTIVITIES = "probable_activities"
        const val DETECTION_TIME = "detection_time"
        const val ID = "id"
        const val CREATED_AT = "created_at"

        /**
         * The result's time becomes detectionTime. The id and createdAt fields are then set by
         * their own initializers.
         */
        fun build(recognitionResult: ActivityRecognitionResult): ActivityRecognitionEntity {
            return ActivityRecognitionEntity(
                    recognitionResult.elapsedRealtimeMillis,
                    recognitionResult.mostProbableActivity,
                    recognitionResult.probableActivities,
                    recognitionResult.time
            )
        }

    }

}
