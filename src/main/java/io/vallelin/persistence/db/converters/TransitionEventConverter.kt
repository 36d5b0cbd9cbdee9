/*
 * Room converters that turn ActivityTransitionEvent values, one or a list, into JSON text and
 * back, using one shared Gson instance that code in this module may replace.
 */
package io.vallelin.persistence.db.converters

import android.arch.persistence.room.TypeConverter
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TransitionEventConverter {

    companion object {

        /**
         * for converting [ActivityTransitionEvent] -> Json
         * */
        internal var gson = Gson()

        @JvmStatic
        @TypeConverter
        fun eventListToJson(detectedActivity: List<ActivityTransitionEvent>): String {
            // Capturing List<ActivityTransitionEvent> in a TypeToken subclass keeps the element
            // type at runtime for Gson.
            val type = object : TypeToken<List<ActivityTransitionEvent>>(){}.type
            return gson.toJson(detectedActivity, type)
        }

        @JvmStatic
        @TypeConverter
        fun eventToJson(detectedActivity: ActivityTransitionEvent) = gson.toJson(detectedActivity)

        /**
         * used for converting Json -> [ActivityTransitionEvent]
         * */
        @JvmStatic
        @TypeConverter
        fun jsonToEvent(json: String): ActivityTransitionEvent {
            // Reads JSON produced by eventToJson back into a single event; a list written by
            // eventListToJson needs jsonToEventList instead.
            val listType = object : TypeToken<ActivityTransitionEvent>(){}.type
            return gson.fromJson(json, listType)
        }

        @JvmStatic
        @TypeConverter
        fun jsonToEventList(json: String): List<ActivityTransitionEvent> {
            val listType = object : TypeToken<List<ActivityTransitionEvent>>(){}.type
            return gson.fromJson(json, listType)
        }

    }
}
