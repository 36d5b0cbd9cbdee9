/*
 * Converts SimConnectionStatus values to and from Gson JSON objects. serialize copies each
 * property into a flat JsonObject and writes subscriptionType and preferredNetwork as their
 * integer value. deserialize wraps the incoming object in JsonSimConnectionStatus, which reads
 * each key only when its property is first accessed and turns the integers back into enums through
 * their get lookups.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.PreferredNetwork
import com.zalrobex.weplansdk.SimConnectionStatus
import com.zalrobex.weplansdk.SubscriptionType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class SimConnectionStatusSerializer: ItemSerializer<SimConnectionStatus> {

    /**
     * Any non-null element must be a JsonObject, or the cast throws. No fields are read here, so
     * bad content shows up later, when a property is first accessed.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): SimConnectionStatus? {
        if (json == null) return null
        return JsonSimConnectionStatus(json as JsonObject)
    }

    override fun serialize(src: SimConnectionStatus?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null
        return JsonObject().apply {
            addProperty("subscriptionType", src.subscriptionType.value)
            addProperty("simOperatorName", src.simOperatorName)
            addProperty("simOperator", src.simOperator)
            addProperty("simCountryIso", src.simCountryIso)
            addProperty("networkOperatorName", src.networkOperatorName)
            addProperty("networkOperator", src.networkOperator)
            addProperty("networkCountryIso", src.networkCountryIso)
            addProperty("networkCountryIso", src.networkCountryIso)
            addProperty("latestNetworkCountryIso", src.latestNetworkCountryIso)
            addProperty("preferredNetwork", src.preferredNetwork.value)
        }
    }

    /**
     * Each property lazily reads the captured object and keeps the result after first use. Keys
     * read with a plain get, such as simOperatorName, fail on first access when they are absent.
     * The three country-code keys fall back to an empty string instead.
     */
    class JsonSimConnectionStatus(
        json: JsonObject
    ): SimConnectionStatus {

        override val subscriptionType: SubscriptionType by lazy {
            SubscriptionType.get(json.get("subscriptionType").asInt)
        }

        override val simOperatorName: String by lazy {
            json.get("simOperatorName").asString
        }

        override val simOperator: String by lazy {
            json.get("simOperator").asString
        }

        override val simCountryIso: String by lazy {
            json.get("simCountryIso")?.asString ?: ""
        }

        override val networkOperatorName: String by lazy {
            json.get("networkOperatorName").asString
        }

        override val networkOperator: String by lazy {
            json.get("networkOperator").asString
        }

        override val networkCountryIso: String by lazy {
            json.get("networkCountryIso")?.asString ?: ""
        }

        override val latestNetworkCountryIso: String by lazy {
            json.get("latestNetworkCountryIso")?.asString ?: ""
        }

        /**
         * A missing key gives PreferredNetwork.Unknown rather than going through get.
         */
        override val preferredNetwork: PreferredNetwork by lazy {
            json.get("preferredNetwork")?.asInt?.let { PreferredNetwork.get(it) }
                ?: PreferredNetwork.Unknown
        }
    }

    companion object {}
}
