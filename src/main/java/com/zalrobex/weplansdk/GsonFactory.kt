package com.zalrobex.weplansdk

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Gson instances with the SDK's serializers registered as type-hierarchy adapters.
 */
object GsonFactory : () -> Gson {

    override fun invoke(): Gson = getGson()


    private val defaultGson: Gson by lazy { create(SerializerProvider.registeredClasses().toList()) }

    fun getGson(): Gson = defaultGson

    fun getGson(serializers: List<Class<*>>): Gson = create(serializers)

    fun get(serializers: List<Class<*>>): Gson = create(serializers)

    /**
     * The converter of one model type, with its serializer.
     */
    fun <T> create(clazz: Class<T>): JsonConverter<T> = SerializerProvider.getConverter(clazz)

    fun create(serializers: List<Class<*>>): Gson {
        val builder = GsonBuilder()
        serializers.forEach { clazz ->
            SerializerProvider.getSerializer(clazz)?.let { builder.registerTypeHierarchyAdapter(clazz, it) }
        }
        return builder.create()
    }
}

/**
 * Reads a model type from the JSON that its converter wrote; text that it cannot read gives null.
 */
internal inline fun <reified T> parseJson(json: String): T? = try {
    GsonFactory.create(T::class.java).fromJson(json)
} catch (e: Exception) {
    null
}
