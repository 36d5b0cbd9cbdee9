/*
 * Converts values of one class, and lists of them, to and from JSON through one Gson that is built
 * on first use and then reused. That Gson reads and writes only fields marked with Gson's Expose
 * annotation. When SerializerProvider supplies an adapter for the class, the adapter is registered
 * for that class and its subtypes.
 */
package com.zalrobex.sdk.core.domain.serializer

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.JsonConverter
import com.zalrobex.weplansdk.SerializerProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class GsonSerializer<T>(private val clazz: Class<T>): JsonConverter<T> {

    /**
     * The lazy block runs once, on the first call of any method, so SerializerProvider is asked
     * only at that point.
     */
    private val gson: Lazy<Gson> = lazy {
        GsonBuilder().excludeFieldsWithoutExposeAnnotation().apply {
            SerializerProvider.getSerializer(clazz)?.let { serializer ->
                this.registerTypeHierarchyAdapter(clazz, serializer)
            }
        }.create()
    }

    private val getGson get() = gson.value

    /**
     * Unlike deserializeList, this method lets any Gson parsing exception reach the caller.
     */
    override fun deserialize(json: String): T? = getGson.fromJson(json, clazz)
    /**
     * Any parsing failure is logged and returns an empty list, so the caller cannot tell malformed
     * JSON from an empty array.
     */
    override fun deserializeList(json: String, typeToken: TypeToken<List<T>>): List<T> =
        try {
            getGson.fromJson(json, typeToken.type)
        } catch (e: Exception) {
            Logger.Log.error(e, "Error deserializing ${object : TypeToken<List<T>>() {}.type}")
            arrayListOf()
        }


    override fun serialize(data: T): String = getGson.toJson(data, clazz)
    override fun serializeList(list: List<T>, typeToken: TypeToken<List<T>>): String = getGson.toJson(list, typeToken.type)
}
