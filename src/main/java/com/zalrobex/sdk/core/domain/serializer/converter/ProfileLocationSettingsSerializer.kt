/*
 * Converts location profile settings to and from Gson JSON trees, and fills in defaults for
 * anything missing when reading. The outer serializer writes one object with a "config" entry and
 * five named profile entries, each produced by a private Gson instance that has the two nested
 * serializers registered. Deserializing wraps the incoming object in implementation classes that
 * read every key once, at construction. The profile config is stored as one primitive per detected
 * condition, and each location profile as numbers under keys that partly differ from the property
 * names.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.weplansdk.DetectedState
import com.zalrobex.weplansdk.LocationProfileSettings
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class ProfileLocationSettingsSerializer : ItemSerializer<LocationProfileSettings.ProfileSettings> {
    companion object {
        /**
         * Shared by serialize and by ProfileSettingsImpl. Hierarchy adapters make every
         * implementation of ProfileConfig or WeplanLocationSettings, including the Impl classes
         * below, go through the nested serializers instead of Gson's reflection.
         */
        private val gson: Gson = GsonBuilder()
            .registerTypeHierarchyAdapter(
                LocationProfileSettings.ProfileConfig::class.java,
                ProfileLocationConfigSerializer()
            )
           .registerTypeHierarchyAdapter(
               WeplanLocationSettings::class.java,
               ProfileLocationSerializer()
           ).create()
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): LocationProfileSettings.ProfileSettings? {
        // A null element yields null. A JSON element that is not an object fails the cast with
        // ClassCastException, so arrays or primitives stored under this type cannot be read.
        return json?.let {
            ProfileSettingsImpl(it as JsonObject)
        }
    }

    override fun serialize(
        src: LocationProfileSettings.ProfileSettings?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? = src?.let {
        JsonObject().apply {
            // Passing the interface type, not the runtime class, makes Gson pick the registered
            // hierarchy adapter. The nested objects then get the nested serializer's key layout.
            this.add("config", gson.toJsonTree(src.config, LocationProfileSettings.ProfileConfig::class.java))
            this.add("none", gson.toJsonTree(src.none, WeplanLocationSettings::class.java))
            this.add("low", gson.toJsonTree(src.low, WeplanLocationSettings::class.java))
            this.add("balanced", gson.toJsonTree(src.balanced, WeplanLocationSettings::class.java))
            this.add("high", gson.toJsonTree(src.high, WeplanLocationSettings::class.java))
            this.add("intense", gson.toJsonTree(src.intense, WeplanLocationSettings::class.java))
        }
    }

    // Missing or unparseable entries fall back to the default profiles
    class ProfileSettingsImpl(json: JsonObject): LocationProfileSettings.ProfileSettings {
        /**
         * Reading "config" goes through gson.fromJson, which calls
         * ProfileLocationConfigSerializer.deserialize and so builds a ProfileConfigImpl. Defaults
         * therefore apply at two levels: the whole config when the key is absent, and single
         * states when only some keys are absent.
         */
        override val config: LocationProfileSettings.ProfileConfig =
            json.get("config")?.asJsonObject?.let {
                gson.fromJson(it, LocationProfileSettings.ProfileConfig::class.java)
            } ?: LocationProfileSettings.ProfileConfig.default
        /**
         * Each profile level is read independently. For example, an object holding only "low"
         * gives a parsed low profile and the DefaultProfiles values for none, balanced, high and
         * intense.
         */
        override val none: WeplanLocationSettings =
            json.get("none")?.asJsonObject?.let {
                gson.fromJson(it, WeplanLocationSettings::class.java)
            } ?: LocationProfileSettings.DefaultProfiles.none
        override val low: WeplanLocationSettings =
            json.get("low")?.asJsonObject?.let {
                gson.fromJson(it, WeplanLocationSettings::class.java)
            } ?: LocationProfileSettings.DefaultProfiles.low
        override val balanced: WeplanLocationSettings =
            json.get("balanced")?.asJsonObject?.let {
                gson.fromJson(it, WeplanLocationSettings::class.java)
            } ?: LocationProfileSettings.DefaultProfiles.balanced
        override val high: WeplanLocationSettings =
            json.get("high")?.asJsonObject?.let {
                gson.fromJson(it, WeplanLocationSettings::class.java)
            } ?: LocationProfileSettings.DefaultProfiles.high
        override val intense: WeplanLocationSettings =
            json.get("intense")?.asJsonObject?.let {
                gson.fromJson(it, WeplanLocationSettings::class.java)
            } ?: LocationProfileSettings.DefaultProfiles.intense
    }

    /**
     * Handles the profile config on its own: twelve detected conditions, each mapped to a
     * DetectedState and stored as that state's value.
     */
    class ProfileLocationConfigSerializer : ItemSerializer<LocationProfileSettings.ProfileConfig> {
        companion object {}

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): LocationProfileSettings.ProfileConfig? {
            return json?.let {
                ProfileConfigImpl(it as JsonObject)
            }
        }

        override fun serialize(
            src: LocationProfileSettings.ProfileConfig?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? = src?.let {
            JsonObject().apply {
                // Each key written here is read back by ProfileConfigImpl under the same name with
                // asString and DetectedState.get. Renaming a key on only one side makes that state
                // silently revert to its default.
                this.addProperty("appForeground", src.appForeground.value)
                this.addProperty("coverageOff", src.coverageOff.value)
                this.addProperty("coverageLimited", src.coverageLimited.value)
                this.addProperty("coverageNull", src.coverageNull.value)
                this.addProperty("onFoot", src.onFoot.value)
                this.addProperty("walking", src.walking.value)
                this.addProperty("running", src.running.value)
                this.addProperty("inVehicle", src.inVehicle.value)
                this.addProperty("onBicycle", src.onBicycle.value)
                this.addProperty("still", src.still.value)
                this.addProperty("tilting", src.tilting.value)
                this.addProperty("unknown", src.unknown.value)
            }
        }

        /**
         * A key that is absent falls back to the same field of ProfileConfig.default. A present
         * key whose value is not a primitive (for example an object) makes asString throw instead.
         */
        class ProfileConfigImpl(json: JsonObject): LocationProfileSettings.ProfileConfig {
            override val appForeground: DetectedState =
                json.get("appForeground")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.appForeground
            override val coverageOff: DetectedState  =
                json.get("coverageOff")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.coverageOff
            override val coverageLimited: DetectedState =
                json.get("coverageLimited")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.coverageLimited
            override val coverageNull: DetectedState =
                json.get("coverageNull")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.coverageNull
            override val onFoot: DetectedState =
                json.get("onFoot")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.onFoot
            override val walking: DetectedState =
                json.get("walking")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.walking
            override val running: DetectedState =
                json.get("running")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.running
            override val inVehicle: DetectedState =
                json.get("inVehicle")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.inVehicle
            override val onBicycle: DetectedState =
                json.get("onBicycle")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.onBicycle
            override val still: DetectedState =
                json.get("still")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.still
            override val tilting: DetectedState =
                json.get("tilting")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.tilting
            override val unknown: DetectedState =
                json.get("unknown")?.asString?.let {
                    DetectedState.get(it)
                } ?: LocationProfileSettings.ProfileConfig.default.unknown

        }
    }

    /**
     * Handles a single location profile: a priority plus the timing and event limits, all stored
     * as JSON numbers.
     */
    class ProfileLocationSerializer: ItemSerializer<WeplanLocationSettings> {
        companion object {}

        override fun deserialize(
            json: JsonElement?,
            typeOfT: Type?,
            context: JsonDeserializationContext?
        ): WeplanLocationSettings? {
            return json?.let {
                LocationSettingsImpl(it as JsonObject)
            }
        }

        override fun serialize(
            src: WeplanLocationSettings?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement? = src?.let {
            JsonObject().apply {
                // The JSON keys do not all match the property names. intervalInMillis is stored as
                // "interval", the min/max intervals drop the suffix, and maxElapsedTime becomes
                // "sdkMaxElapsedTime". LocationSettingsImpl reads the same keys, so both sides
                // must change together.
                this.addProperty("priority", src.priority.value)
                this.addProperty("interval", src.intervalInMillis)
                this.addProperty("minInterval", src.minIntervalInMillis)
                this.addProperty("maxInterval", src.maxIntervalInMillis)
                this.addProperty("expirationDuration", src.expirationDurationInMillis)
                this.addProperty("maxEvents", src.maxEvents)
                this.addProperty("sdkMaxElapsedTime", src.maxElapsedTime)
            }
        }

        /**
         * Every property is taken from its key or, when the key is absent, from
         * WeplanLocationSettings.Default. For example, {"interval": 5000} gives intervalInMillis
         * 5000 and all other values from Default.
         */
        class LocationSettingsImpl(json: JsonObject): WeplanLocationSettings {
            /**
             * The priority is read as an int and mapped through LocationPriority.get. It reads
             * whatever serialize wrote from priority.value, so the round trip depends on value
             * being numeric.
             */
            override val priority: WeplanLocationSettings.LocationPriority =
                json.get("priority")?.let {
                    WeplanLocationSettings.LocationPriority.get(it.asInt)
                } ?: WeplanLocationSettings.Default.priority
            /**
             * Gson's asLong also accepts numeric strings such as "5000". A non-numeric string
             * throws NumberFormatException, and an explicit JSON null throws rather than falling
             * back to the default.
             */
            override val intervalInMillis: Long =
                json.get("interval")?.asLong ?: WeplanLocationSettings.Default.intervalInMillis
            override val minIntervalInMillis: Long =
                json.get("minInterval")?.asLong ?: WeplanLocationSettings.Default.minIntervalInMillis
            override val maxIntervalInMillis: Long =
                json.get("maxInterval")?.asLong ?: WeplanLocationSettings.Default.maxIntervalInMillis
            override val expirationDurationInMillis: Long =
                json.get("expirationDuration")?.asLong ?: WeplanLocationSettings.Default.expirationDurationInMillis
            /**
             * maxEvents is the only count read as an Int. A stored number beyond the Int range is
             * narrowed by Gson rather than rejected.
             */
            override val maxEvents: Int =
                json.get("maxEvents")?.asInt ?: WeplanLocationSettings.Default.maxEvents
            /**
             * The "sdk" prefix exists only in the JSON key. It must match the key used in
             * serialize for the value to survive a round trip.
             */
            override val maxElapsedTime: Long =
                json.get("sdkMaxElapsedTime")?.asLong ?: WeplanLocationSettings.Default.maxElapsedTime
        }
    }
}
