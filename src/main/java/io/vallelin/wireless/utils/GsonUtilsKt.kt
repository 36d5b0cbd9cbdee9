/*
 * Converts an object to a JsonObject by serializing it to JSON and parsing that back; null input
 * gives null.
 */
@file:JvmName("GsonUtilsKt")

package io.vallelin.wireless.utils

import com.google.gson.Gson
import com.google.gson.JsonObject

internal fun Any?.toJsonObjectOrNull(gson: Gson): JsonObject? =
        this?.toJsonObject(gson)

internal fun Any.toJsonObject(gson: Gson): JsonObject =
        gson.fromJson(gson.toJson(this), JsonObject::class.java)
