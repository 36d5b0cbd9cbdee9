/*
 * Describes one sensor reading with its date, sensor, accuracy, values and time. Lists of readings
 * convert to and from JSON through a lazily built converter and a list type token that keeps the
 * element type at runtime.
 */
package com.zalrobex.sdk.core.domain.controller.data.sensor.generic.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.JsonConverter
import com.zalrobex.weplansdk.SensorInfo
import com.google.gson.reflect.TypeToken

interface SensorEventInfo {
    val date: WeplanDate
    val type: SensorInfo
    val accuracy: Int
    val values: List<Float>
    val isValid: Boolean
    val time: Long

    companion object {

        private val serializer: JsonConverter<SensorEventInfo> by lazy(SensorEventInfoSerializerSupplier)

        private val typeToken: TypeToken<List<SensorEventInfo>> = object : TypeToken<List<SensorEventInfo>>() {}

        internal fun getSerializer() = serializer

        /**
         * Returns an empty list when the string is null or the converter yields null.
         */
        fun fromJson(json: String?): List<SensorEventInfo> {
            val list = json?.let { stringJson ->
                getSerializer().fromJson<List<SensorEventInfo>>(stringJson, typeToken)
            }

            return list ?: listOf()
        }

        fun toJson(deviceList: List<SensorEventInfo>): String {
            return getSerializer().toJson(deviceList, typeToken)
        }
    }
}
