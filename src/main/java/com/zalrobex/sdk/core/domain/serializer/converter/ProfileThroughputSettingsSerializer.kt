/*
 * Converts profile throughput settings to and from Gson JSON trees. The data has one base block
 * plus one optional profile per network type: 2G, 3G, 4G, 5G and Wi-Fi. The outer serializer
 * handles the top-level object and passes each nested block to a shared Gson in the companion.
 * That Gson routes BaseThroughput and ThroughputSettings through the two nested serializers.
 * Reading builds read-only Deserialized implementations whose properties are filled once in their
 * initialisers, using the matching Default value for any absent key. Writing always emits all six
 * blocks.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.BaseThroughput
import com.zalrobex.weplansdk.ProfileThroughputSettings
import com.zalrobex.weplansdk.ThroughputSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class ProfileThroughputSettingsSerializer: ItemSerializer<ProfileThroughputSettings> {

    /**
     * Reads every block eagerly in the constructor. A profile key that is missing or holds JSON
     * null yields the Default profile, not null, so a profile written as null comes back as
     * whatever Default holds for that network.
     */
    class DeserializedProfileThroughputSettings(json: JsonObject) : ProfileThroughputSettings {

        override val baseSettings: BaseThroughput =
            json.get("base")?.asJsonObject?.let {
                // Goes through BaseThroughputSettingsSerializer via the companion Gson, because
                // Gson cannot instantiate the BaseThroughput interface by reflection.
                gson.fromJson(it, BaseThroughput::class.java)
            } ?: BaseThroughput.Default

        /**
         * The isJsonNull check runs before asJsonObject because asJsonObject throws on a JSON null
         * element. The same pattern repeats for the other four profiles.
         */
        override val profile2G: ThroughputSettings? =
            json.get("profile2G")?.takeUnless { it.isJsonNull }?.asJsonObject?.let {
                gson.fromJson(it, ThroughputSettings::class.java)
            } ?: ProfileThroughputSettings.Default.profile2G

        override val profile3G: ThroughputSettings? =
            json.get("profile3G")?.takeUnless { it.isJsonNull }?.asJsonObject?.let {
                gson.fromJson(it, ThroughputSettings::class.java)
            } ?: ProfileThroughputSettings.Default.profile3G

        override val profile4G: ThroughputSettings? =
            json.get("profile4G")?.takeUnless { it.isJsonNull }?.asJsonObject?.let {
                gson.fromJson(it, ThroughputSettings::class.java)
            } ?: ProfileThroughputSettings.Default.profile4G

        override val profile5G: ThroughputSettings? =
            json.get("profile5G")?.takeUnless { it.isJsonNull }?.asJsonObject?.let {
                gson.fromJson(it, ThroughputSettings::class.java)
            } ?: ProfileThroughputSettings.Default.profile5G

        override val profileWifi: ThroughputSettings? =
            json.get("profileWifi")?.takeUnless { it.isJsonNull }?.asJsonObject?.let {
                gson.fromJson(it, ThroughputSettings::class.java)
            } ?: ProfileThroughputSettings.Default.profileWifi

    }

    /**
     * Handles the base block, which holds only the saveBytesHistogram flag.
     */
    class BaseThroughputSettingsSerializer: ItemSerializer<BaseThroughput> {

        class DeserializedBaseThroughputSettings(json: JsonObject) : BaseThroughput {

            /**
             * A missing key takes BaseThroughput.Default's flag, so {} reads as that default
             * rather than as false.
             */
            override val saveBytesHistogram: Boolean =
                json.get("saveBytesHistogram")?.asBoolean
                    ?: BaseThroughput.Default.saveBytesHistogram

        }

        override fun deserialize(json: JsonElement?, typeOfT: Type?,
                                 context: JsonDeserializationContext?): BaseThroughput? {
            // Null input gives null, and any element that is not an object fails the cast with
            // ClassCastException.
            return json?.let { DeserializedBaseThroughputSettings(it as JsonObject) }
        }

        override fun serialize(src: BaseThroughput?, typeOfSrc: Type?,
                               context: JsonSerializationContext?): JsonElement? {

            if (src == null) {
                return null
            }

            val json = JsonObject()

            json.addProperty("saveBytesHistogram", src.saveBytesHistogram)
            return json
        }

        companion object
    }

    /**
     * Handles a single network profile made of six numeric limits.
     */
    class ThroughputSettingsSerializer: ItemSerializer<ThroughputSettings> {

        /**
         * Each key falls back on its own. For example, {"maxSnapshots": 10} keeps 10 and takes the
         * other five values from ThroughputSettings.Default.
         */
        class DeserializedThroughputSettings(json: JsonObject) : ThroughputSettings {
            override val thresholdDownload: Long =
                json.get("thresholdDownload")?.asLong ?: ThroughputSettings.Default.thresholdDownload
            override val thresholdUpload: Long =
                json.get("thresholdUpload")?.asLong ?: ThroughputSettings.Default.thresholdUpload
            override val maxSnapshots: Int =
                json.get("maxSnapshots")?.asInt ?: ThroughputSettings.Default.maxSnapshots
            override val emptySnapshotsSessionEndCount: Int =
                json.get("emptySnapshotsSessionEndCount")?.asInt ?: ThroughputSettings.Default.emptySnapshotsSessionEndCount
            override val minSessionBytesDownload: Long =
                json.get("minSessionBytesDownload")?.asLong ?: ThroughputSettings.Default.minSessionBytesDownload
            override val minSessionBytesUpload: Long =
                json.get("minSessionBytesUpload")?.asLong ?: ThroughputSettings.Default.minSessionBytesUpload
        }

        override fun deserialize(json: JsonElement?, typeOfT: Type?,
                                 context: JsonDeserializationContext?): ThroughputSettings? {
            return json?.let { DeserializedThroughputSettings(it as JsonObject) }
        }

        /**
         * Writes all six keys, so reading the result back restores the same values without falling
         * back to any defaults.
         */
        override fun serialize(src: ThroughputSettings?, typeOfSrc: Type?,
                               context: JsonSerializationContext?): JsonElement? {
            if (src == null) {
                return null
            }

            val json = JsonObject()

            json.addProperty("thresholdDownload", src.thresholdDownload)
            json.addProperty("thresholdUpload", src.thresholdUpload)
            json.addProperty("maxSnapshots", src.maxSnapshots)
            json.addProperty("emptySnapshotsSessionEndCount", src.emptySnapshotsSessionEndCount)
            json.addProperty("minSessionBytesDownload", src.minSessionBytesDownload)
            json.addProperty("minSessionBytesUpload", src.minSessionBytesUpload)
            return json
        }

        companion object
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?,
                             context: JsonDeserializationContext?): ProfileThroughputSettings? {
        // Same rules as the nested deserializers: null gives null, and a non-object element throws
        // on the cast.
        return json?.let { DeserializedProfileThroughputSettings(it as JsonObject) }
    }

    override fun serialize(src: ProfileThroughputSettings?, typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement? {
        if (src == null) {
            return null
        }

        val json = JsonObject()

        // Passing the interface type selects the registered hierarchy adapter for any
        // implementation, including the Deserialized classes. A null profile becomes a JSON null
        // member, which the reader then replaces with the Default profile.
        json.add("base", gson.toJsonTree(src.baseSettings, BaseThroughput::class.java))
        json.add("profile2G", gson.toJsonTree(src.profile2G, ThroughputSettings::class.java))
        json.add("profile3G", gson.toJsonTree(src.profile3G, ThroughputSettings::class.java))
        json.add("profile4G", gson.toJsonTree(src.profile4G, ThroughputSettings::class.java))
        json.add("profile5G", gson.toJsonTree(src.profile5G, ThroughputSettings::class.java))
        json.add("profileWifi", gson.toJsonTree(src.profileWifi, ThroughputSettings::class.java))

        return json
    }

    /**
     * Shared by all instances of the outer serializer and by
     * DeserializedProfileThroughputSettings.
     */
    companion object {

        /**
         * Built on first use under Kotlin's default synchronized lazy, so concurrent first calls
         * still create a single Gson.
         */
        private val gsonLazy = lazy {
            GsonBuilder()
                .registerTypeHierarchyAdapter(BaseThroughput::class.java, BaseThroughputSettingsSerializer())
                .registerTypeHierarchyAdapter(ThroughputSettings::class.java, ThroughputSettingsSerializer())
                .create()
        }

        private val gson: Gson
            get() = gsonLazy.value
    }
}
