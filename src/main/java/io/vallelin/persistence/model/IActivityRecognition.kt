package io.vallelin.persistence.model

import com.google.android.gms.location.DetectedActivity

/**
 * Creation time and id are the only writable fields; the detection data has no setters.
 */
interface IActivityRecognition {

    fun getCreatedAt(): Long
    fun getDetectionTime(): Long
    fun getElapsedRealtimeMillis(): Long
    fun getId(): Long
    fun getMostProbableActivity(): DetectedActivity
    fun getProbableActivities(): List<DetectedActivity>
    fun setCreatedAt(value: Long): Unit
    fun setId(value: Long): Unit
}
