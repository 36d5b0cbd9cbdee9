/*
 * Converts notification info to and from a flat JsonObject with the keys iconResourceId, title and
 * body. On read, DeserializedSdkNotificationInfo copies each key once when it is built and uses a
 * default for any key that is absent. On write, the same three keys are filled from the source, so
 * a round trip keeps all three values.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import android.annotation.SuppressLint
import com.zalrobex.sdk.core.R
import com.zalrobex.sdk.core.domain.notification.controller.SdkNotificationInfo
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SdkNotificationSerializer: ItemSerializer<SdkNotificationInfo> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SdkNotificationInfo? {
        // A null element gives null, and an element that is not a JsonObject fails the cast with
        // ClassCastException before any field is read.
        return json?.let { DeserializedSdkNotificationInfo(it as JsonObject) }
    }

    @SuppressLint("NewApi")
    class DeserializedSdkNotificationInfo(json: JsonObject): SdkNotificationInfo {
        /**
         * Only a missing key gives Kotlin null here; in that case the white logo drawable becomes
         * the icon, and title and body fall back to the SdkNotificationInfo defaults in the same
         * way.
         */
        override val iconResourceId: Int = json["iconResourceId"]?.asInt ?: R.drawable.sdk_notification_white_logo
        override val title: String = json["title"]?.asString ?: SdkNotificationInfo.title
        override val body: String = json["body"]?.asString ?: SdkNotificationInfo.body
    }


    override fun serialize(
        src: SdkNotificationInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {

        // A null source has no JSON form, so the serializer returns null.
        if (src == null) return null
        val json = JsonObject()

        json.addProperty("iconResourceId", src.iconResourceId)
        json.addProperty("title", src.title)
        json.addProperty("body", src.body)

        return json
    }

}
