/*
 * Converts any object to a JsonObject by serialising and reparsing it with Gson; a null receiver
 * gives null.
 */
package io.vallelin.bluetoothscanning.utils

import com.google.gson.Gson
import com.google.gson.JsonObject

fun Any.toJsonObject(gson: Gson): JsonObject = gson.fromJson(gson.toJson(this), JsonObject::class.java)

fun Any?.toJsonObjectOrNull(gson: Gson) =
        if (this == null) null else toJsonObject(gson)
