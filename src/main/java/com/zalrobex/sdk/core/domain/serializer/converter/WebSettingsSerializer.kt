/*
 * Converts WebSettings to and from a Gson JSON tree. serialize nests urlList, banTimeMinutes and
 * syncTimingInfo under "base". It writes each of the five network profiles under its own key,
 * using a shared Gson instance that routes NetworkProfile values to WebAnalysisSettingsSerializer.
 * deserialize wraps the object in JsonWebSettings, which reads every field once at construction.
 * Any missing key falls back to WebSettings.Default or NetworkProfile.Default, so a sparse or
 * empty object still yields complete settings.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.NetworkProfile
import com.zalrobex.weplansdk.WebSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class WebSettingsSerializer : ItemSerializer<WebSettings> {

    companion object {
        /**
         * The TypeToken keeps the List<String> element type, which a plain class literal would
         * lose to erasure, so Gson reads urlList back as strings.
         */
        private val urlListType: Type = object : TypeToken<List<String>>() {}.type

        /**
         * Built on first use; because it is a hierarchy adapter it also covers subtypes of
         * NetworkProfile, so every concrete profile goes through WebAnalysisSettingsSerializer.
         */
        private val gson: Gson by lazy {
            GsonBuilder()
                .registerTypeHierarchyAdapter(NetworkProfile::class.java, WebAnalysisSettingsSerializer())
                .create()
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): WebSettings? {
        if (json == null) return null
        // The input must be a JSON object, or the cast throws.
        return JsonWebSettings(json as JsonObject)
    }

    override fun serialize(src: WebSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        val json = JsonObject()
        // A null source gives an empty object, which JsonWebSettings reads back as all defaults.
        if (src == null) return json

        val baseObject = JsonObject()
        baseObject.add("urlList", gson.toJsonTree(src.urlList, urlListType))
        baseObject.addProperty("banTimeMinutes", src.banTimeMinutes)
        baseObject.addProperty("syncTimingInfo", src.syncTimingInfo)

        json.add("base", baseObject)
        json.add("profile2g", gson.toJsonTree(src.profile2g, NetworkProfile::class.java))
        json.add("profile3g", gson.toJsonTree(src.profile3g, NetworkProfile::class.java))
        json.add("profile4g", gson.toJsonTree(src.profile4g, NetworkProfile::class.java))
        json.add("profile5g", gson.toJsonTree(src.profile5g, NetworkProfile::class.java))
        json.add("profileWifi", gson.toJsonTree(src.profileWifi, NetworkProfile::class.java))


        return json
    }

    class JsonWebSettings(json: JsonObject) : WebSettings {
        /**
         * Null when "base" is absent, which makes urlList, banTimeMinutes and syncTimingInfo all
         * take their defaults.
         */
        private val baseJson = json["base"]?.asJsonObject

        override val urlList: List<String> = baseJson?.getAsJsonArray("urlList")?.let {
            gson.fromJson<List<String>>(it, urlListType)
        } ?: WebSettings.Default.urlList

        override val banTimeMinutes: Int = baseJson?.get("banTimeMinutes")?.asInt ?: WebSettings.Default.banTimeMinutes
        override val syncTimingInfo: Boolean = baseJson?.get("syncTimingInfo")?.asBoolean ?: WebSettings.Default.syncTimingInfo

        /**
         * Each profile is read independently: for example, an object with only "profile4g" yields
         * that profile and NetworkProfile.Default for the other four.
         */
        override val profile2g: NetworkProfile =  json["profile2g"]?.asJsonObject?.let {
            gson.fromJson(it, NetworkProfile::class.java)
        } ?: NetworkProfile.Default
        override val profile3g: NetworkProfile = json["profile3g"]?.asJsonObject?.let {
            gson.fromJson(it, NetworkProfile::class.java)
        } ?: NetworkProfile.Default
        override val profile4g: NetworkProfile =  json["profile4g"]?.asJsonObject?.let {
            gson.fromJson(it, NetworkProfile::class.java)
        } ?: NetworkProfile.Default
        override val profile5g: NetworkProfile =  json["profile5g"]?.asJsonObject?.let {
            gson.fromJson(it, NetworkProfile::class.java)
        } ?: NetworkProfile.Default
        override val profileWifi: NetworkProfile = json["profileWifi"]?.asJsonObject?.let {
            gson.fromJson(it, NetworkProfile::class.java)
        } ?: NetworkProfile.Default
    }
}
