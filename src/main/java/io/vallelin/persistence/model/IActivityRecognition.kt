/*
 * Describes one activity-recognition reading: its timestamps, a mutable id and creation time, and
 * the detected activities.
 */
package io.vallelin.persistence.model

import com.google.android.gms.location.DetectedActivity

interface IActivityRecognition {

    var createdAt: Long
    val detectionTime: Long
    val elapsedRealtimeMillis: Long
    var id: Long
    val mostProbableActivity: DetectedActivity
    val probableActivities: List<DetectedActivity>
}
