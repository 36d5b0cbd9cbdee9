/*
 * Converts a jitter metric to and from JSON, using -1.0 to mark an unknown value. On read,
 * JsonPingJitter turns a missing or unparseable min, max or avg into -1.0. On write, a metric with
 * any -1.0 becomes an empty object, and valid values are rounded to three decimals first.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.PingInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class PingJitterSerializer: ItemSerializer<PingInfo.PingMetrics.JitterMetric> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): PingInfo.PingMetrics.JitterMetric {
        json as JsonObject
        return JsonPingJitter(json)
    }

    private fun isValid(jitter: PingInfo.PingMetrics.JitterMetric): Boolean {
        return jitter.min != -1.0
                && jitter.max != -1.0
                && jitter.avg != -1.0
    }

    override fun serialize(
        src: PingInfo.PingMetrics.JitterMetric,
        typeOfSrc: Type?, context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {

            if (isValid(src)) {
                src.min.roundTo().also {
                    this.addProperty("min", it)
                }

                src.max.roundTo().also {
                    this.addProperty("max", it)
                }

                src.avg.roundTo().also {
                    this.addProperty("avg", it)
                }
            }
        }
    }

    private fun Double.roundTo(position: Int = 3): Double {
        return try {
            "%.${position}f".format(this).replace(",", ".").toDouble()
        } catch (e: Exception) {
            -1.0
        }
    }

    class JsonPingJitter(json: JsonObject): PingInfo.PingMetrics.JitterMetric {
        private fun JsonObject.readDouble(field: String): Double {
            return try {
                // asDouble on a non-numeric string throws NumberFormatException, which is caught
                // below.
                if (this.has(field)) this[field].asDouble else -1.0
            } catch (n: NumberFormatException) {
                -1.0
            }
        }

        override val min: Double = json.readDouble("min")
        override val max: Double = json.readDouble("max")
        override val avg: Double = json.readDouble("avg")
    }
}
