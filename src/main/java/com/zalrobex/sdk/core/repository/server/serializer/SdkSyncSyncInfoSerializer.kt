/*
 * Gson serializer that writes a SyncInfo as a flat JSON object of timestamp, timezone, SDK
 * version, connectivity flags and notification and work settings. A null source yields an empty
 * object.
 */
package com.zalrobex.sdk.core.repository.server.serializer

import com.zalrobex.weplansdk.SyncInfo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SdkSyncSyncInfoSerializer: JsonSerializer<SyncInfo> {

    override fun serialize(
        src: SyncInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()

        src ?: return jsonObject

        return jsonObject.apply {
            addProperty("timestamp", src.timestamp)
            addProperty("timezone", src.timezone)
            addProperty("syncSdkVersion", src.syncSdkVersion)
            addProperty("syncSdkVersionName", src.syncSdkVersionName)
            addProperty("wifi", src.wifi)
            addProperty("firehose", src.firehose)
            addProperty("securityPatch", src.securityPatch)
            addProperty("sdkServiceAvailable", src.sdkServiceAvailable)
            addProperty("sdkNotificationType", src.sdkNotificationType)
            addProperty("sdkLocationAllowAll", src.sdkLocationAllowAll)
            // sdkWorkMode and channelImportance are written through their value property rather
            // than as nested objects, so the JSON holds only that raw value.
            addProperty("sdkWorkMode", src.sdkWorkMode.value)
            addProperty("channelImportance", src.channelImportance.value)
        }
    }
}
