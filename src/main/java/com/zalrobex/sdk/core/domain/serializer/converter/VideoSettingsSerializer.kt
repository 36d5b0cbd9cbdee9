/*
 * Converts VideoSettings to and from a Gson JSON object. serialize writes the five per-network URI
 * lists, the battery statuses as integers and three scalar fields. deserialize wraps the object in
 * JsonVideoSettings, which reads each key once at construction and falls back to
 * VideoSettings.Defaults key by key. Both directions share one lazily created Gson from
 * GsonFactory and lazily built list types held in the companion. Null input gives null in either
 * direction.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.BatteryStatus
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.VideoSettings
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class VideoSettingsSerializer : ItemSerializer<VideoSettings> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): VideoSettings? {
        if (json == null) {
            return null
        }
        // The cast throws ClassCastException for an array or primitive, so callers must pass a
        // JSON object.
        return JsonVideoSettings(json as JsonObject)
    }

    override fun serialize(src: VideoSettings?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) {
            return null
        }

        return JsonObject().apply {
            add("mediaUriList2G", gson.toJsonTree(src.mediaUriList2G, stringListType))
            add("mediaUriList3G", gson.toJsonTree(src.mediaUriList3G, stringListType))
            add("mediaUriList4G", gson.toJsonTree(src.mediaUriList4G, stringListType))
            add("mediaUriList5G", gson.toJsonTree(src.mediaUriList5G, stringListType))
            add("mediaUriListWifi", gson.toJsonTree(src.mediaUriListWifi, stringListType))
            // Battery statuses are stored as their integer codes, and JsonVideoSettings turns them
            // back with BatteryStatus.from, so toInt and from must stay in step.
            add("batteryStatusList", gson.toJsonTree(src.batteryStatusList.map { it.toInt() }, intListType))
            addProperty("delayTimeMinutes", src.delayTimeMinutes)
            addProperty("finishOnBufferLoad", src.finishOnBufferLoad)
            // The key is autoTest, not isAutoTest, and JsonVideoSettings reads the same key, so
            // rename both together.
            addProperty("autoTest", src.isAutoTest)
        }
    }

    /**
     * Each field is resolved independently: for {"delayTimeMinutes": 5} the delay is 5 and every
     * other value comes from VideoSettings.Defaults.
     */
    class JsonVideoSettings(json: JsonObject) : VideoSettings {

        override val mediaUriList2G: List<String> = json.getAsJsonArray("mediaUriList2G")?.let {
            gson.fromJson(it, stringListType)
        } ?: VideoSettings.Defaults.mediaUriList2G

        override val mediaUriList3G: List<String> = json.getAsJsonArray("mediaUriList3G")?.let {
            gson.fromJson(it, stringListType)
        } ?: VideoSettings.Defaults.mediaUriList3G

        override val mediaUriList4G: List<String> = json.getAsJsonArray("mediaUriList4G")?.let {
            gson.fromJson(it, stringListType)
        } ?: VideoSettings.Defaults.mediaUriList4G

        override val mediaUriList5G: List<String> = json.getAsJsonArray("mediaUriList5G")?.let {
            gson.fromJson(it, stringListType)
        } ?: VideoSettings.Defaults.mediaUriList5G

        override val mediaUriListWifi: List<String> = json.getAsJsonArray("mediaUriListWifi")?.let {
            gson.fromJson(it, stringListType)
        } ?: VideoSettings.Defaults.mediaUriListWifi

        /**
         * An absent array gives the default list, while an empty array gives an empty list.
         */
        override val batteryStatusList: List<BatteryStatus> = json.getAsJsonArray("batteryStatusList")?.let {
            gson.fromJson<List<Int>>(it, intListType).map { status -> BatteryStatus.from(status) }
        } ?: VideoSettings.Defaults.batteryStatusList

        override val delayTimeMinutes: Int = json.get("delayTimeMinutes")?.asInt ?: VideoSettings.Defaults.delayTimeMinutes
        override val finishOnBufferLoad: Boolean = json.get("finishOnBufferLoad")?.asBoolean ?: VideoSettings.Defaults.finishOnBufferLoad
        override val isAutoTest: Boolean = json.get("autoTest")?.asBoolean ?: VideoSettings.Defaults.isAutoTest

    }

    companion object {
        private val gson by lazy { GsonFactory.getGson() }

        /**
         * The anonymous TypeToken subclasses keep the List element type that erasure would drop,
         * so Gson builds lists of Int and String.
         */
        private val intListType by lazy { object : TypeToken<List<Int>>() {}.type }
        private val stringListType by lazy { object : TypeToken<List<String>>() {}.type }
    }
}
