/*
 * Converts location readings to and from Gson JSON objects. serialize always writes latitude,
 * longitude, elapsed time, timestamp, validity and client. It adds each optional measurement only
 * when its has-check is true, and adds provider and the mock flag only when they are non-null.
 * deserialize wraps the object in JsonLocation, which reads every key once in its constructor and
 * records whether each optional key was present, so the has-checks of a read-back location match
 * the keys that were written. Missing numeric keys become zero.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.location.LocationReadable
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings
import com.zalrobex.weplansdk.ClientType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class LocationSerializer: ItemSerializer<LocationReadable> {

    override fun serialize(src: LocationReadable?,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement? {
        // A null source yields a null element rather than an empty object.
        src ?: return null
        val jsonObject = JsonObject()

        jsonObject.addProperty("latitude", src.latitude)
        jsonObject.addProperty("longitude", src.longitude)
        // elapsedTime comes from getMillis() and timestamp from the date's millis; JsonLocation
        // maps them back to getMillis() and date respectively.
        jsonObject.addProperty("elapsedTime", src.getMillis())
        jsonObject.addProperty("timestamp", src.date.millis)
        if (src.hasAltitude()) jsonObject.addProperty("altitude", src.altitude)
        if (src.hasSpeed()) jsonObject.addProperty("speed", src.speedInMetersPerSecond)
        if (src.hasAccuracy()) jsonObject.addProperty("accuracy", src.accuracy)
        src.provider?.let { jsonObject.addProperty("provider", it) }
        if (src.hasBearing()) jsonObject.addProperty("bearing", src.bearing)
        if (src.hasBearingAccuracy()) jsonObject.addProperty("bearingAccuracy", src.bearingAccuracyDegrees)
        if (src.hasVerticalAccuracy()) jsonObject.addProperty("verticalAccuracy", src.verticalAccuracy)
        jsonObject.addProperty("isValid", src.isValid)
        jsonObject.addProperty("client", src.client.value())
        src.isMock?.let { jsonObject.addProperty("isMock", it) }

        return jsonObject
    }

    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): LocationReadable {
        // The cast throws ClassCastException for any element that is not a JSON object, such as an
        // array or primitive.
        return JsonLocation(json as JsonObject)
    }

    /**
     * Immutable view of a JsonObject: every value is copied into a field in the constructor, so
     * later changes to the object are not seen.
     */
    class JsonLocation(jsonObject: JsonObject): LocationReadable {
        override val latitude: Double = jsonObject.get("latitude")?.asDouble ?: 0.0
        override val longitude: Double = jsonObject.get("longitude")?.asDouble ?: 0.0
        /**
         * Presence flags test only the key, so a stored altitude of 0.0 still gives hasAltitude
         * true, while an absent key gives 0.0 with hasAltitude false.
         */
        private val altitudeSet = jsonObject.has("altitude")
        override val altitude: Double = jsonObject.get("altitude")?.asDouble ?: 0.0
        private val speedSet = jsonObject.has("speed")
        private val speed: Float = jsonObject.get("speed")?.asFloat ?: 0f
        private val accuracySet = jsonObject.has("accuracy")
        override val accuracy: Float = jsonObject.get("accuracy")?.asFloat ?: 0f
        private val elapsedTime = jsonObject.get("elapsedTime")?.asLong ?: 0L
        override val date: WeplanDate = WeplanDate(jsonObject.get("timestamp")?.asLong ?: 0L)
        override val provider: String? = jsonObject.get("provider")?.asString
        override val bearing: Float = jsonObject.get("bearing")?.asFloat ?: 0f
        private val bearingSet = jsonObject.has("bearing")
        private val bearingAccuracySet = jsonObject.has("bearingAccuracy")
        private val bearingAccuracy: Float = jsonObject.get("bearingAccuracy")?.asFloat ?: 0f
        private val verticalAccuracySet = jsonObject.has("verticalAccuracy")
        override val verticalAccuracy: Float = jsonObject.get("verticalAccuracy")?.asFloat ?: 0f
        // Without a stored flag, a location counts as valid while its elapsed time is below the default limit
        private val valid = jsonObject.get("isValid")?.asBoolean
            ?: (elapsedTime < WeplanLocationSettings.Default.maxElapsedTime)
        /**
         * A missing client key gives ClientType.Unknown.
         */
        override val client: ClientType = jsonObject.get("client")?.asString?.let { ClientType.fromName(it) } ?: ClientType.Unknown
        /**
         * Stays null when the key is absent, which matches serialize omitting isMock when it is
         * null.
         */
        private val mock: Boolean? = jsonObject.get("isMock")?.asBoolean

        override val speedInMetersPerSecond: Float
            get() = speed

        override val bearingAccuracyDegrees: Float
            get() = bearingAccuracy

        override fun getMillis(): Long = elapsedTime

        /**
         * These overrides call LocationReadable's default bodies, so geohash, distance and the
         * JSON string come from the interface.
         */
        override fun getGeoHash(precision: Int): String
            = super.getGeoHash(precision)

        override fun distanceTo(readable: LocationReadable): Float
            = super.distanceTo(readable)

        override fun hasAccuracy(): Boolean = accuracySet

        override fun hasAltitude(): Boolean = altitudeSet

        override fun hasBearing(): Boolean = bearingSet

        override fun hasBearingAccuracy(): Boolean = bearingAccuracySet

        override fun hasSpeed(): Boolean = speedSet

        override fun hasVerticalAccuracy(): Boolean = verticalAccuracySet

        override val isMock: Boolean? get() = mock

        override val isValid: Boolean get() = valid

        override fun toJsonString(): String = super.toJsonString()
    }
}
