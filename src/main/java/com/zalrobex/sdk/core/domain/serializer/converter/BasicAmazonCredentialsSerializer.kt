/*
 * A Gson adapter that writes AmazonCredentials as key, secret and the expiry's millis, and reads
 * them back into JsonAmazonCredentials. Each missing key falls back to the matching field of
 * AmazonCredentialsDefaults.Default.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.AmazonCredentials
import com.zalrobex.weplansdk.AmazonCredentialsDefaults
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class BasicAmazonCredentialsSerializer: ItemSerializer<AmazonCredentials> {

    companion object {}

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AmazonCredentials? {
        return JsonAmazonCredentials((json ?: return null) as JsonObject)
    }

    override fun serialize(src: AmazonCredentials?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        // If src is null, the elvis return exits with null before applyWith runs.
        return JsonObject().applyWith(src?: return null) {
            addProperty("key", it.key)
            addProperty("secret", it.secret)
            addProperty("expiresAt", it.expireDate.millis)
        }
    }

    class JsonAmazonCredentials(json: JsonObject) : AmazonCredentials {
        override val key: String = json.get("key")?.asString ?: AmazonCredentialsDefaults.Default.key
        override val secret: String = json.get("secret")?.asString ?: AmazonCredentialsDefaults.Default.secret
        /**
         * The JSON key expiresAt differs from the property name expireDate, so the writer and the
         * reader must keep the same spelling.
         */
        override val expireDate: WeplanDate = json.get("expiresAt")?.asLong?.let { WeplanDate(it) } ?: AmazonCredentialsDefaults.Default.expireDate
    }
}
