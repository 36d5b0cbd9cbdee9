/*
 * Room type converters that store DetectedActivity values, singly or in lists, as JSON text and
 * rebuild them, all through the one Gson instance held in the companion object.
 */
package io.vallelin.persistence.db.converters

import android.arch.persistence.room.TypeConverter
import com.google.android.gms.location.DetectedActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class DetectedActivityConverter {

    companion object {

        /**
         * for converting [DetectedActivity] -> Json
         * */
        internal var gson = Gson()

        @JvmStatic
        @TypeConverter
        fun activityListToJson(detectedActivity: List<DetectedActivity>): String {
            // The anonymous TypeToken subclass keeps the List element type, which erasure would
            // otherwise lose, so Gson writes each element as a DetectedActivity.
            val type = object : TypeToken<List<DetectedActivity>>(){}.type
            return gson.toJson(detectedActivity, type)
        }

        @JvmStatic
        @TypeConverter
        fun activityToJson(detectedActivity: DetectedActivity) = gson.toJson(detectedActivity)

        /**
         * used for converting Json -> [DetectedActivity]
         * */
        @JvmStatic
        @TypeConverter
        fun jsonToActivity(json: String): DetectedActivity {
            val listType = object : TypeToken<DetectedActivity>(){}.type
            return gson.fromJson(json, listType)
        }

        @JvmStatic
        @TypeConverter
        fun jsonToActivityList(json: String): List<DetectedActivity> {
            // Uses the same captured list type as activityListToJson, so stored JSON parses back
            // into DetectedActivity objects rather than generic maps.
            val listType = object : TypeToken<List<DetectedActivity>>(){}.type
            return gson.fromJson(json, listType)
        }

    }

}
