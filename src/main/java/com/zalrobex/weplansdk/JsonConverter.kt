package com.zalrobex.weplansdk

import com.google.gson.reflect.TypeToken

/**
 * Turns one model type into JSON and back.
 */
interface JsonConverter<T> {
    fun deserialize(json: String): T?
    fun deserializeList(json: String, typeToken: TypeToken<List<T>>): List<T>
    fun serialize(data: T): String
    fun serializeList(list: List<T>, typeToken: TypeToken<List<T>>): String

    fun toJson(data: T): String = serialize(data)
    fun fromJson(json: String): T? = deserialize(json)

    /**
     * A list of the type, as the list's type token names it.
     */
    @Suppress("UNCHECKED_CAST")
    fun <R> fromJson(json: String, typeToken: TypeToken<in R>): R? = deserializeList(json, typeToken as TypeToken<List<T>>) as R?

    fun toList(json: String, typeToken: TypeToken<List<T>>): List<T> = deserializeList(json, typeToken)

    fun toJsonList(list: List<T>, typeToken: TypeToken<List<T>>): String = serializeList(list, typeToken)

    @Suppress("UNCHECKED_CAST")
    fun <R> toJson(list: R, typeToken: TypeToken<R>): String = serializeList(list as List<T>, typeToken as TypeToken<List<T>>)
}
