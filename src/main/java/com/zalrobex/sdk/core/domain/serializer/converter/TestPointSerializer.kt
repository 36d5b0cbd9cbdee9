/*
 * Converts a TestPoint to and from a flat JSON object whose keys differ from the property names:
 * downloadServer holds baseUrl, downloadUrl holds filePath, uploadProvider holds provider and
 * uploadRegion holds region. On reading, each missing key is filled separately from
 * TestPoint.AwsTestPoint, so a partial object mixes stored and default values.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.kpi.throughput.speedtest.acquisition.TestPoint
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class TestPointSerializer: ItemSerializer<TestPoint> {

    class TestPointData(json: JsonObject): TestPoint {
        /**
         * For example, an object holding only downloadServer gives that server together with the
         * default file path, provider and region.
         */
        override val baseUrl: String = json.get("downloadServer")?.asString ?: TestPoint.AwsTestPoint.baseUrl
        override val filePath: String = json.get("downloadUrl")?.asString ?: TestPoint.AwsTestPoint.filePath
        override val provider: String = json.get("uploadProvider")?.asString ?: TestPoint.AwsTestPoint.provider
        override val region: String = json.get("uploadRegion")?.asString ?: TestPoint.AwsTestPoint.region
    }

    /**
     * A non-object element fails at the cast with a ClassCastException, not a null result.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TestPoint? {
        return if (json == null) {
            null
        } else TestPointData(json as JsonObject)
    }

    override fun serialize(
        src: TestPoint?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        if (src == null) {
            return null
        }

        val json = JsonObject()
        json.addProperty("downloadServer", src.baseUrl)
        json.addProperty("downloadUrl", src.filePath)
        json.addProperty("uploadProvider", src.provider)
        json.addProperty("uploadRegion", src.region)

        return json
    }

}
