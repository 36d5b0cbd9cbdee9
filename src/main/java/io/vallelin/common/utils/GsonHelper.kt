/*
 * Wraps one shared Gson instance so callers convert objects to and from JSON through the same
 * configuration.
 */
package io.vallelin.common.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class GsonHelper {

    /**
     * Lets NaN and infinite Double or Float values be written as JSON tokens instead of failing
     * serialization.
     */
    var gson: Gson = GsonBuilder()
            .serializeSpecialFloatingPointValues()
            .create()

    fun <T> fromJson(jsonString: String, aTypeToken: TypeToken<T>): T? {
        return gson.fromJson(jsonString, aTypeToken.type)
    }

    fun <T> fromJson(jsonString: String?, aClass: Class<T>): T {
        return gson.fromJson(jsonString, aClass)
    }

    fun toJson(any: Any): String {
        return gson.toJson(any)
    }

    fun toJson(any: Any, type: Type): String {
        return gson.toJson(any, type)
    }
}
