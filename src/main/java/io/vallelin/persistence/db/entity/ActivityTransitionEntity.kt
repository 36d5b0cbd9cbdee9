/*
 * Room table row and Gson-serializable record of the transition events in one
 * ActivityTransitionResult, stored as a single converted column. The build function wraps the
 * result's events, and createdAt records when the object was made. The DAO orders rows by this
 * field. Room fills id on insert, and equality and hashing look only at id and createdAt.
 */
package io.vallelin.persistence.db.entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import android.arch.persistence.room.TypeConverters
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.ActivityTransitionResult
import com.google.gson.annotations.SerializedName
import io.vallelin.persistence.db.converters.TransitionEventConverter
import io.vallelin.persistence.db.entity.ActivityTransitionEntity.Companion.ACTIVITY_TRANSITION
import io.vallelin.persistence.db.entity.ActivityTransitionEntity.Companion.CREATED_AT
import io.vallelin.persistence.db.entity.ActivityTransitionEntity.Companion.ID
import io.vallelin.persistence.db.entity.ActivityTransitionEntity.Companion.TRANSITION_EVENTS

@Entity(
    tableName = ACTIVITY_TRANSITION,
    indices = [Index(CREATED_AT),
               Index(TRANSITION_EVENTS)]
)
/**
 * Room cannot store the list of ActivityTransitionEvent directly, so it reads and writes the
 * events column through this converter.
 */
@TypeConverters(TransitionEventConverter::class)
data class ActivityTransitionEntity(

    @field:SerializedName(TRANSITION_EVENTS)
    @field:ColumnInfo(name = TRANSITION_EVENTS)
    val transitionEvents: List<ActivityTransitionEvent>) {

    /**
     * A value of 0 lets Room generate the key on insert. Because the field is declared in the
     * body, copy() and the generated component functions do not include it.
     */
    @field:SerializedName(ID)
    @field:ColumnInfo(name = ID)
    @field:PrimaryKey(autoGenerate = true)
    var id: Long = 0

    /**
     * Set when the object is built, so it is not the time of any transition event.
     */
    @field:SerializedName(CREATED_AT)
    @field:ColumnInfo(name = CREATED_AT)
    var createdAt: Long = System.currentTimeMillis()

    override fun toString(): String {
        return "ActivityTransitionEntity(transitionEvents=$transitionEvents, id=$id, createdAt=$createdAt)"
    }

    /**
     * Ignores transitionEvents. Two unsaved entities with id 0 and the same createdAt millisecond
     * compare equal even when their events differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as ActivityTransitionEntity
        if (id != other.id) return false
        if (createdAt != other.createdAt) return false
        return true
    }

    /**
     * Uses the same two fields as equals, which keeps equal objects hashing alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }

    companion object {

        const val ACTIVITY_TRANSITION = "activity_transition"
        /**
         * The same constant names both the column and its index, so the column name and the index
         * stay in step.
         */
        const val TRANSITION_EVENTS = "transition_EVENTS"
        const val ID = "id"
        const val CREATED_AT = "created_at"

        /**
         * Keeps only the event list from the result. The id and createdAt fields come from their
         * own initializers.
         */
        fun build(activityTransitionResult: ActivityTransitionResult): ActivityTransitionEntity {
            return ActivityTransitionEntity(
                activityTransitionResult.transitionEvents
            )
        }

    }

}
