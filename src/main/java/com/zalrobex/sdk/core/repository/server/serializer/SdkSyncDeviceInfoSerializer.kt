/*
 * Gson serializer that writes a DeviceInfo as a flat JSON object with OS version, root flag,
 * brand, manufacturer, screen size, model, TAC and language. A null source yields an empty object
 * rather than JSON null.
 */
package com.zalrobex.sdk.core.repository.server.serializer

import com.zalrobex.weplansdk.DeviceInfo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SdkSyncDeviceInfoSerializer: JsonSerializer<DeviceInfo> {

    override fun serialize(
        src: DeviceInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()
        if (src == null) return jsonObject
        // Keys are literal strings, so renaming a property does not change the payload.
        jsonObject.addProperty("osVersion", src.osVersion)
        jsonObject.addProperty("isRooted", src.isRooted)
        jsonObject.addProperty("deviceBrand", src.deviceBrand)
        jsonObject.addProperty("deviceManufacturer", src.deviceManufacturer)
        jsonObject.addProperty("deviceOsVersion", src.deviceOsVersion)
        jsonObject.addProperty("deviceScreenSize", src.deviceScreenSize)
        jsonObject.addProperty("deviceModel", src.deviceModel)
        jsonObject.addProperty("deviceTac", src.deviceTac)
        jsonObject.addProperty("deviceLanguageIso", src.deviceLanguageIso)

        return jsonObject
    }
}
