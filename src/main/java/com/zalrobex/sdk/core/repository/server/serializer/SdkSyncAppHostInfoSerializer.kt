/*
 * Gson serializer that writes an AppHostInfo as a flat JSON object holding version, package name,
 * target SDK, debug flag and the granted permissions. A null source yields an empty object rather
 * than JSON null.
 */
package com.zalrobex.sdk.core.repository.server.serializer

import com.zalrobex.weplansdk.AppHostInfo
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class SdkSyncAppHostInfoSerializer: JsonSerializer<AppHostInfo> {

    override fun serialize(
        src: AppHostInfo?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        val jsonObject = JsonObject()
        if (src == null) return jsonObject
        jsonObject.addProperty("appVersion", src.appVersion)
        jsonObject.addProperty("packageName", src.packageName)
        jsonObject.addProperty("targetSdk", src.targetSdk)
        // The explicit List<String> type token makes Gson emit the permissions as a plain JSON
        // array of strings.
        jsonObject.add("grantedPermissions", gson.toJsonTree(src.grantedPermissions, listOfStringType))
        jsonObject.addProperty("debug", src.debug)

        return jsonObject
    }

    companion object {
        /**
         * The Gson instance is built on first use and then shared by every instance of this
         * serializer.
         */
        private val gsonLazy = lazy(GsonFactory)
        private val listOfStringType = object : TypeToken<List<String>>() {}.type
        private val gson
            get() = gsonLazy.value

    }

    /**
     * Private Classes
     */
    private object GsonFactory : () -> Gson {
        override fun invoke(): Gson = GsonBuilder().create()
    }

}
