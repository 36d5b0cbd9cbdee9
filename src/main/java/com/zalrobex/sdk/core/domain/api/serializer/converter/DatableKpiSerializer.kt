/*
 * Turns a KpiDataPoint into a three-property JsonObject: the date in epoch millis, the timezone of
 * its local date, and a uuid from TemporalIdInfo for that local date. The timestamp and timezone
 * key names can be set through the constructor, but the uuid key is fixed.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.weplansdk.KpiDataPoint
import com.zalrobex.weplansdk.TemporalIdInfo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DatableKpiSerializer(
    private val timestampKey: String = "timestamp",
    private val timezoneKey: String = "timezone"
) : JsonSerializer<KpiDataPoint> {

    companion object DatableKpiSerializerCompanion

    override fun serialize(
        src: KpiDataPoint?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? {
        // A null data point returns null and builds no object.
        src ?: return null
        val jsonObject = JsonObject()
        jsonObject.addProperty(timestampKey, src.date.millis)
        jsonObject.addProperty(timezoneKey, src.date.toLocalDate().timezone)
        jsonObject.addProperty("uuid", TemporalIdInfo.createUuid(src.date.toLocalDate()))
        return jsonObject
    }

}
