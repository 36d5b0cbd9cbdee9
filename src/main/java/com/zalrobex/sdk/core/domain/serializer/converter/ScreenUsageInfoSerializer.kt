/*
 * Converts screen usage info to and from JSON: a screen state plus optional screen-on and
 * screen-off elapsed times. The state is stored as its numeric value and mapped back with
 * ScreenState.fromValue. The two times are read only when their keys are present and are null
 * otherwise. Writing always adds all three keys.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.ScreenState
import com.zalrobex.weplansdk.ScreenUsageInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class ScreenUsageInfoSerializer : ItemSerializer<ScreenUsageInfo> {

    class DeserializedScreenUsageInfo(jsonObject: JsonObject): ScreenUsageInfo {
        /**
         * The screenState key must be present, because it is read with no presence check.
         */
        override val screenState: ScreenState =
            ScreenState.fromValue(jsonObject.get("screenState").asInt)
        override val screenOnElapsedTime: Long? =
            if(jsonObject.has("screenOnElapsedTime")) {
                jsonObject.get("screenOnElapsedTime").asLong
            } else {
                null
            }
        override val screenOffElapsedTime: Long? =
            if(jsonObject.has("screenOffElapsedTime")) {
                jsonObject.get("screenOffElapsedTime").asLong
            } else {
                null
            }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ScreenUsageInfo? {
        // Null gives null, and an element that is not an object fails the cast with
        // ClassCastException.
        return json?.let { DeserializedScreenUsageInfo(it as JsonObject) }
    }

    override fun serialize(
        src: ScreenUsageInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            // Stored as the numeric value so that ScreenState.fromValue can map it back on read.
            addProperty("screenState", src.screenState.value)
            addProperty("screenOnElapsedTime", src.screenOnElapsedTime)
            addProperty("screenOffElapsedTime", src.screenOffElapsedTime)
        }
    }

    companion object
}
