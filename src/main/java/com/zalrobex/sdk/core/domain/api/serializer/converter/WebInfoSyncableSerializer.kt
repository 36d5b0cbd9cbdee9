/*
 * Turns a web-test result into JSON: the shared KPI serializer builds the base object, and then
 * the host test id, the origin and the web analysis are added to it. Both helpers sit in the
 * companion, so all instances share them. The Gson used for the web analysis is built on first
 * use.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.WebAnalysis
import com.zalrobex.weplansdk.WebInfoSyncable
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class WebInfoSyncableSerializer : JsonSerializer<WebInfoSyncable> {

    companion object {
        private val kpiSerializer = EventualDatableKpiSerializer()

        private val gsonLazy: Lazy<Gson> = lazy {
            GsonFactory.getGson(listOf(WebAnalysis::class.java))
        }

        private val gson: Gson get() = gsonLazy.value
    }

    override fun serialize(
        src: WebInfoSyncable?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }

        Logger.tag("Serializer").info("Serialize Web using method: ${src.getSerializationMethod().getMethodName()}")

        // If the base object is null, the safe call skips all additions and null is returned.
        return (kpiSerializer.serialize(src, typeOfSrc, context) as JsonObject?)?.apply {

            // An empty host test id is left out rather than written as an empty value.
            if (src.getHostTestId().isNotEmpty()) {
                addProperty("hostTestId", src.getHostTestId())
            }
            addProperty("origin", src.getOrigin().getValue())
            add("webAnalysis", gson.toJsonTree(src.getWebAnalysis(), WebAnalysis::class.java))
        }
    }
}
