/*
 * Gson serializer that turns a ClientInfo into a flat JSON object of SDK version, identifiers and
 * their creation timestamps. A null source gives an empty object.
 */
package com.zalrobex.sdk.core.repository.server.serializer

import com.zalrobex.weplansdk.ClientInfo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SdkSyncClientInfoSerializer: JsonSerializer<ClientInfo> {

    override fun serialize(
        src: ClientInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()
        if (src == null) return jsonObject

        jsonObject.addProperty("sdkVersion", src.sdkVersion)
        jsonObject.addProperty("sdkVersionName", src.sdkVersionName)
        // The clientId property is written under the key rawClientId, so this JSON name differs
        // from the property name.
        jsonObject.addProperty("rawClientId", src.clientId)
        jsonObject.addProperty("appUserId", src.appUserId)
        jsonObject.addProperty("tempId", src.tempId)
        jsonObject.addProperty("tempIdTimestamp", src.tempIdTimestamp)
        jsonObject.addProperty("userAccount", src.userAccount)
        jsonObject.addProperty("userAccountCreationTimestamp", src.userAccountCreationTimestamp)
        jsonObject.addProperty("subId", src.subId)
        jsonObject.addProperty("subIdCreationTimestamp", src.subIdCreationTimestamp)

        return jsonObject
    }
}
