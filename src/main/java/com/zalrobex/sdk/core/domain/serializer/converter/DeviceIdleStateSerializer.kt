/*
 * Converts the device idle state, two flags for deep and light idle, to and from Gson JSON trees.
 * Serialize writes both keys, and JsonDeviceIdleState reads each one, falling back to
 * DeviceIdleState.Default when a key is absent.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.DeviceIdleState
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class DeviceIdleStateSerializer : ItemSerializer<DeviceIdleState> {

    class JsonDeviceIdleState(json: JsonObject) : DeviceIdleState {

        /**
         * Given {"light": true} alone, light is true and deep comes from the default.
         */
        override val deep: Boolean = json[DEEP_FIELD]?.asBoolean ?: DeviceIdleState.Default.deep

        override val light: Boolean = json[LIGHT_FIELD]?.asBoolean ?: DeviceIdleState.Default.light
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): DeviceIdleState? {
        // A null element gives null; any element that is not an object fails the cast with
        // ClassCastException.
        return JsonDeviceIdleState((json ?: return null) as JsonObject)
    }

    override fun serialize(
        src: DeviceIdleState?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        val idleState = src ?: return null
        return JsonObject().apply {
            // The order of keys in the output has no effect on reading, since the reader looks
            // each key up by name.
            addProperty(LIGHT_FIELD, idleState.light)
            addProperty(DEEP_FIELD, idleState.deep)
        }
    }

    companion object {
        private const val LIGHT_FIELD = "light"
        private const val DEEP_FIELD = "deep"
    }
}
