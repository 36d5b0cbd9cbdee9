/*
 * Room converters that store a List<Int> as JSON text through a shared Gson instance and read it
 * back.
 */
package io.vallelin.persistence.db.converters

import android.arch.persistence.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class IntTypeConverters {

    companion object {

        /**
         * for converting List<Int> -> Json
         * */
        internal var gson = Gson()

        @JvmStatic
        @TypeConverter
        fun stringToList(data: String?): List<Int> {
            // Null or empty text yields an empty list without reaching Gson.
            if (data == null || data.isEmpty()) {
                return emptyList()
            }
            val listType = object : TypeToken<List<Int>>(){}.type

            return gson.fromJson(data, listType)

        }

        @JvmStatic
        @TypeConverter
        fun listToString(someObjects: List<Int>?): String {
            // Null or empty lists are written as "[]", which stringToList parses back to an empty
            // list.
            return if (someObjects != null && someObjects.isNotEmpty())
                gson.toJson(someObjects) else emptyList<JSONObject>().toString()

        }
    }

}
