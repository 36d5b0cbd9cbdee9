/*
 * Converts a speed-test configuration to and from Gson JSON trees, with nested serializers for
 * profile info, stream settings, connection settings and ping settings. Serialization writes every
 * value of the source object. Deserialization wraps the JsonObject in read-only implementations
 * that copy each field in their constructors and fall back to a default whenever a key is absent.
 * The outer serializer hands each nested section to its own Gson instance from the companion, each
 * built around one of the nested serializers below. Each stream profile's connection and stream
 * fields share one flat JSON object rather than nesting.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.ConnectionSettings
import com.zalrobex.weplansdk.DownloadProfile
import com.zalrobex.weplansdk.PingSettings
import com.zalrobex.weplansdk.ProfileInfo
import com.zalrobex.weplansdk.SpeedTestConfig
import com.zalrobex.weplansdk.StreamSettings
import com.zalrobex.weplansdk.UploadProfile
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Entry point for a whole configuration. A null input in either direction yields null, and
 * deserialize expects a JSON object at the top level, because the cast to JsonObject throws
 * ClassCastException for arrays or primitives.
 */
class SpeedTestConfigSerializer : ItemSerializer<SpeedTestConfig> {

    companion object {
        /**
         * Two Gson instances exist for the stream lists because a builder takes one hierarchy
         * adapter for StreamSettings, and each list needs a serializer whose fallbacks come from a
         * different profile: DownloadProfile.Default here, UploadProfile.Default below.
         */
        private val downloadGson: Gson =
            GsonBuilder()
                .registerTypeHierarchyAdapter(
                    StreamSettings::class.java,
                    SpeedtestStreamSettingsSerializer(DownloadProfile.Default)
                ).create()

        /**
         * Same adapter class as downloadGson, but absent stream or connection keys in upload
         * entries fall back to UploadProfile.Default.
         */
        private val uploadGson: Gson =
            GsonBuilder()
                .registerTypeHierarchyAdapter(
                    StreamSettings::class.java,
                    SpeedtestStreamSettingsSerializer(UploadProfile.Default)
                ).create()

        /**
         * Routes the ping section through PingSettingsSerializer, whose SerializedPingSettings
         * fills absent keys from PingSettings.Default.
         */
        private val pingGson: Gson =
            GsonBuilder()
                .registerTypeHierarchyAdapter(
                    PingSettings::class.java,
                    PingSettingsSerializer(SpeedTestConfig.Default.ping)
                ).create()

        /**
         * Routes the profileInfo section through SpeedTestProfileInfoSerializer, which needs no
         * default argument because SerializedProfileInfo reads its fallbacks from
         * ProfileInfo.Default.
         */
        private val profileInfoGson: Gson =
            GsonBuilder()
                .registerTypeHierarchyAdapter(
                    ProfileInfo::class.java,
                    SpeedTestProfileInfoSerializer()
                ).create()

        /**
         * Keeps the generic element type that erasure would drop, so Gson applies the
         * StreamSettings hierarchy adapter to each list element. One type serves both lists
         * because download and upload profiles are both StreamSettings.
         */
        private val streamSettingsListType: Type =
            object: TypeToken<List<StreamSettings>>() {}.type

        /**
         * Plain instance with no adapters, used only for the two header lists of strings.
         */
        private val gson: Gson =
            GsonBuilder()
                .create()

        private val headerListType: Type =
            object : TypeToken<List<String>>() {}.type
    }

    /**
     * Every value is read at once in the SerializedSpeedTestConfig constructor, so a badly typed
     * field fails here rather than on later access.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SpeedTestConfig? {
        json ?: return null

        return SerializedSpeedTestConfig(json as JsonObject)
    }

    /**
     * Writes the same key names SerializedSpeedTestConfig reads, so its output can be fed back to
     * deserialize.
     */
    override fun serialize(
        src: SpeedTestConfig?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        src ?: return null

        return JsonObject().apply {
            add("profileInfo", profileInfoGson.toJsonTree(src.profileInfo, ProfileInfo::class.java))
            // The list type makes downloadGson send each element through
            // SpeedtestStreamSettingsSerializer instead of copying fields by reflection.
            add("downloadProfiles", downloadGson.toJsonTree(src.downloadProfiles, streamSettingsListType))
            add("uploadProfiles", uploadGson.toJsonTree(src.uploadProfiles, streamSettingsListType))
            add("ping", pingGson.toJsonTree(src.ping, PingSettings::class.java))
            addProperty("doDownload", src.doDownload)
            addProperty("doUpload", src.doUpload)
            addProperty("doPing", src.doPing)
            addProperty("waitTimeMillis", src.waitTimeMillis)
            add("downloadHeaderList", gson.toJsonTree(src.downloadHeaderList, headerListType))
            add("uploadHeaderList", gson.toJsonTree(src.uploadHeaderList, headerListType))
            addProperty("includeRawSnapshotBytes", src.includeRawSnapshotBytes)
            addProperty("useRampUpSnapshots", src.useRampUpSnapshots)
        }
    }

    /**
     * Each property is computed once at construction. A key absent from the object (get returns
     * null) takes the value from SpeedTestConfig.Default or the section's own Default. A key
     * present with another JSON type is not replaced by the default; the as* accessor converts it
     * or throws.
     */
    class SerializedSpeedTestConfig(json: JsonObject): SpeedTestConfig {

        /**
         * A present profileInfo must be an object, since asJsonObject throws for other element
         * types.
         */
        override val profileInfo: ProfileInfo = json.get("profileInfo")?.asJsonObject
            ?.let { profileInfoGson.fromJson(it, ProfileInfo::class.java) }
            ?: ProfileInfo.Default

        /**
         * getAsJsonArray yields null for a missing key, and Gson.fromJson returns null for a null
         * tree, so the elvis gives an empty list, not default profiles. Each parsed StreamSettings
         * is wrapped to satisfy DownloadProfile. Example: an element {"chunkSize": 10} gives
         * chunkSize 10, with every other stream and connection value taken from
         * DownloadProfile.Default.
         */
        override val downloadProfiles: List<DownloadProfile> =
            downloadGson.fromJson<List<StreamSettings>>(json.getAsJsonArray("downloadProfiles"), streamSettingsListType)
                ?.map { DownloadStreamProfile(it) }
                ?: listOf()

        /**
         * Same as downloadProfiles, except that uploadGson fills absent entry fields from
         * UploadProfile.Default.
         */
        override val uploadProfiles: List<UploadProfile> =
            uploadGson.fromJson<List<StreamSettings>>(json.getAsJsonArray("uploadProfiles"), streamSettingsListType)
                ?.map { UploadStreamProfile(it) }
                ?: listOf()

        /**
         * A missing ping section yields PingSettings.Default as a whole.
         */
        override val ping: PingSettings = json.get("ping")?.asJsonObject
            ?.let { pingGson.fromJson(it, PingSettings::class.java) }
            ?: PingSettings.Default

        /**
         * Flags and the wait time default one by one. For example, JSON holding only {"doPing":
         * false} keeps the default doDownload, doUpload and waitTimeMillis.
         */
        override val doDownload: Boolean = json.get("doDownload")?.asBoolean ?: SpeedTestConfig.Default.doDownload
        override val doUpload: Boolean = json.get("doUpload")?.asBoolean ?: SpeedTestConfig.Default.doUpload
        override val doPing: Boolean = json.get("doPing")?.asBoolean ?: SpeedTestConfig.Default.doPing
        override val waitTimeMillis: Long = json.get("waitTimeMillis")?.asLong ?: SpeedTestConfig.Default.waitTimeMillis

        /**
         * A missing header array falls back to the default list, unlike the profile lists, which
         * fall back to empty.
         */
        override val downloadHeaderList: List<String> =
            gson.fromJson<List<String>>(json.getAsJsonArray("downloadHeaderList"), headerListType)
                ?: SpeedTestConfig.Default.downloadHeaderList
        override val uploadHeaderList: List<String> =
            gson.fromJson<List<String>>(json.getAsJsonArray("uploadHeaderList"), headerListType)
                ?: SpeedTestConfig.Default.uploadHeaderList
        override val includeRawSnapshotBytes: Boolean =
            json.get("includeRawSnapshotBytes")?.asBoolean ?: SpeedTestConfig.Default.includeRawSnapshotBytes
        override val useRampUpSnapshots: Boolean =
            json.get("useRampUpSnapshots")?.asBoolean ?: SpeedTestConfig.Default.useRampUpSnapshots
    }

    // Exposes deserialized stream settings as download or upload profiles
    class DownloadStreamProfile(settings: StreamSettings): DownloadProfile, StreamSettings by settings
    class UploadStreamProfile(settings: StreamSettings): UploadProfile, StreamSettings by settings

    /**
     * Converts one stream profile. The settings passed in supply every fallback value, both for
     * stream fields and, through connectionSettingsSerializer, for connection fields.
     */
    class SpeedtestStreamSettingsSerializer(
        private val settings: StreamSettings,
    ): ItemSerializer<StreamSettings> {

        companion object {
        }

        /**
         * Built once per instance from the given profile's connection settings, so connection
         * fallbacks match the profile this serializer was created for.
         */
        private val connectionSettingsSerializer: SpeedtestConnectionSettingsSerialized =
            SpeedtestConnectionSettingsSerialized(settings.connectionSettings)

        /**
         * Connection fields are parsed from the same JSON object as the stream fields, because
         * serialize writes them side by side.
         */
        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): StreamSettings? {
            json ?: return null

            return SerializedStreamSettings(
                json as JsonObject,
                settings,
                connectionSettingsSerializer.deserialize(json, typeOfT, context)
                    ?: settings.connectionSettings
            )
        }

        /**
         * Starts from the object produced by the connection serializer and adds the stream fields
         * to it, so for example connectTimeout and chunkSize end up as sibling keys. A null source
         * gives null.
         */
        override fun serialize(
            src: StreamSettings?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {

            return src?.let {
                (connectionSettingsSerializer.serialize(
                    it.connectionSettings,
                    typeOfSrc,
                    context
                ) as JsonObject?)?.apply {
                    addProperty("profileName", it.profileName)
                    addProperty("chunkSize", it.chunkSize)
                    addProperty("maxChunks", it.maxChunks)
                    addProperty("parallelStreams", it.parallelStreams)
                    addProperty("streamDelay", it.streamDelay)
                    addProperty("removeEvery", it.removeEvery)
                    addProperty("maxTimeSeconds", it.maxTimeSeconds)
                    addProperty("samplingMillis", it.samplingMillis)
                    addProperty("timeAuto", it.timeAuto)
                    addProperty("snapshotsWindowCount", it.snapshotsWindowCount)
                    addProperty("percentageThreshold", it.percentageThreshold)
                    addProperty("maxTimeReductionPerSnapshot", it.maxTimeReductionPerSnapshot)
                    addProperty("maxFollowingSnapshotsForceEnd", it.maxFollowingSnapshotsForceEnd)
                }
            }
        }

        /**
         * Each stream field reads its key or, when the key is absent, the matching value of
         * streamSettings. connectionSettings arrives already resolved by the caller.
         */
        class SerializedStreamSettings(
            json: JsonObject,
            streamSettings: StreamSettings,
            connection: ConnectionSettings,
        ): StreamSettings {

            override val connectionSettings: ConnectionSettings = connection
            override val profileName: String =
                json.get("profileName")?.asString ?: streamSettings.profileName
            override val chunkSize: Int =
                json.get("chunkSize")?.asInt ?: streamSettings.chunkSize
            override val maxChunks: Int =
                json.get("maxChunks")?.asInt ?: streamSettings.maxChunks
            override val parallelStreams: Int =
                json.get("parallelStreams")?.asInt ?: streamSettings.parallelStreams
            override val streamDelay: Long =
                json.get("streamDelay")?.asLong ?: streamSettings.streamDelay
            override val removeEvery: Int =
                json.get("removeEvery")?.asInt ?: streamSettings.removeEvery
            override val maxTimeSeconds: Int =
                json.get("maxTimeSeconds")?.asInt ?: streamSettings.maxTimeSeconds
            override val samplingMillis: Long =
                json.get("samplingMillis")?.asLong ?: streamSettings.samplingMillis
            override val timeAuto: Boolean =
                json.get("timeAuto")?.asBoolean ?: streamSettings.timeAuto
            override val snapshotsWindowCount: Int =
                json.get("snapshotsWindowCount")?.asInt ?: streamSettings.snapshotsWindowCount
            override val percentageThreshold: Double =
                json.get("percentageThreshold")?.asDouble ?: streamSettings.percentageThreshold
            override val maxTimeReductionPerSnapshot: Long =
                json.get("maxTimeReductionPerSnapshot")?.asLong ?: streamSettings.maxTimeReductionPerSnapshot
            override val maxFollowingSnapshotsForceEnd: Int =
                json.get("maxFollowingSnapshotsForceEnd")?.asInt ?: streamSettings.maxFollowingSnapshotsForceEnd
        }

    }

    /**
     * Writes and reads the four ping fields under the same keys.
     */
    class PingSettingsSerializer(
        private val settings: PingSettings,
    ): ItemSerializer<PingSettings> {
        companion object {
        }

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): PingSettings? {
            json ?: return null

            return SerializedPingSettings(json as JsonObject)
        }

        override fun serialize(
            src: PingSettings?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {
            src ?: return null

            return JsonObject().apply {
                addProperty("url", src.url)
                addProperty("packetSize", src.packetSize)
                addProperty("count", src.count)
                addProperty("intervalSeconds", src.intervalSeconds)
            }
        }

        /**
         * Absent keys fall back to PingSettings.Default field by field. For example, {"count": 5}
         * keeps the default url, packetSize and intervalSeconds.
         */
        class SerializedPingSettings(json: JsonObject): PingSettings {
            override val url: String = json.get("url")?.asString ?: PingSettings.Default.url
            override val packetSize: Int = json.get("packetSize")?.asInt ?: PingSettings.Default.packetSize
            override val count: Int = json.get("count")?.asInt ?: PingSettings.Default.count
            override val intervalSeconds: Double = json.get("intervalSeconds")?.asDouble ?: PingSettings.Default.intervalSeconds
        }

    }

    /**
     * Handles the connection part of a stream profile, with settings supplying the values for
     * absent keys.
     */
    class SpeedtestConnectionSettingsSerialized(
        private val settings: ConnectionSettings,
    ): ItemSerializer<ConnectionSettings>{

        companion object {
        }

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ConnectionSettings? {
            json ?: return null

            return SerializedConnectionSettings(json as JsonObject, settings)
        }

        /**
         * The fresh object returned here is extended with stream fields by
         * SpeedtestStreamSettingsSerializer.serialize. A connection key sharing a name with a
         * stream key would therefore be overwritten.
         */
        override fun serialize(
            src: ConnectionSettings?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {
            src ?: return null

            return JsonObject().apply {
                addProperty("forceIpv4", src.forceIpv4)
                addProperty("connectTimeout", src.connectTimeout)
                addProperty("soTimeout", src.soTimeout)
                addProperty("recvBuffer", src.recvBuffer)
                addProperty("sendBuffer", src.sendBuffer)
            }
        }

        /**
         * Absent keys take their value from connection, the connection settings of the profile the
         * serializer was built with.
         */
        class SerializedConnectionSettings(
            json: JsonObject,
            connection: ConnectionSettings,
        ): ConnectionSettings{
            override val forceIpv4: Boolean =
                json.get("forceIpv4")?.asBoolean ?: connection.forceIpv4
            override val connectTimeout: Int =
                json.get("connectTimeout")?.asInt ?: connection.connectTimeout
            override val soTimeout: Int =
                json.get("soTimeout")?.asInt ?: connection.soTimeout
            override val recvBuffer: Int =
                json.get("recvBuffer")?.asInt ?: connection.recvBuffer
            override val sendBuffer: Int =
                json.get("sendBuffer")?.asInt ?: connection.sendBuffer
        }
    }

    /**
     * Writes six string fields and reads them back under the same keys.
     */
    class SpeedTestProfileInfoSerializer: ItemSerializer<ProfileInfo>{
        companion object {
        }

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): ProfileInfo? {
            json ?: return null

            return SerializedProfileInfo(json as JsonObject)
        }

        override fun serialize(
            src: ProfileInfo?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? {
            src ?: return null

            return JsonObject().apply {
                addProperty("default", src.default)
                addProperty("wifi", src.wifi)
                addProperty("coverage2G", src.coverage2G)
                addProperty("coverage3G", src.coverage3G)
                addProperty("coverage4G", src.coverage4G)
                addProperty("coverage5G", src.coverage5G)
            }
        }

        /**
         * Each absent key defaults on its own. For example, {"wifi": "x"} yields wifi "x" and the
         * other five values from ProfileInfo.Default.
         */
        class SerializedProfileInfo(json: JsonObject): ProfileInfo{
            override val default: String =
                json.get("default")?.asString ?: ProfileInfo.Default.default
            override val wifi: String =
                json.get("wifi")?.asString ?: ProfileInfo.Default.wifi
            override val coverage2G: String =
                json.get("coverage2G")?.asString ?: ProfileInfo.Default.coverage2G
            override val coverage3G: String =
                json.get("coverage3G")?.asString ?: ProfileInfo.Default.coverage3G
            override val coverage4G: String =
                json.get("coverage4G")?.asString ?: ProfileInfo.Default.coverage4G
            override val coverage5G: String =
                json.get("coverage5G")?.asString ?: ProfileInfo.Default.coverage5G
        }
    }
}
