package io.vallelin.networkmodule.utils

import com.google.gson.Gson
import com.google.gson.JsonObject
import io.vallelin.networkmodule.data.ConsentType
import io.vallelin.networkmodule.data.Policy
import io.vallelin.networkmodule.data.PolicyType
import io.vallelin.utils.encode.encodeToBase64

/**
 * Builds the encoded request bodies (sent with the header x-data-enc: true): the event as JSON,
 * Base64-encoded under "body" (as xlog sends its batches).
 */
class EncoderHelper(private val gson: Gson) {

    fun getEncryptedGdprEventBody(advertiserId: String,
                                  consentType: ConsentType,
                                  countryCode: String?,
                                  policyTypes: Set<PolicyType>): JsonObject {
        val event = JsonObject().apply {
            addProperty("gaid", advertiserId)
            addProperty("country_code", countryCode)
            add("policy", gson.toJsonTree(Policy.create(consentType, policyTypes)))
        }
        return JsonObject().apply {
            addProperty("body", gson.toJson(event).encodeToBase64())
        }
    }
}
