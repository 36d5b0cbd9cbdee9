/*
 * Converts CPU info to and from Gson JSON trees. Serialization always writes the core count and
 * core list, and adds usage, temperature and frequency only when they have values. Deserialization
 * wraps the object in JsonCpuStatus, which reads just the core list and core count when it is
 * built. The core list goes through a lazily built GsonFactory instance given CpuCore, using the
 * shared list TypeToken.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.CpuCore
import com.zalrobex.weplansdk.CpuInfo
import com.zalrobex.weplansdk.GsonFactory
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale

class CpuStatusSerializer: ItemSerializer<CpuInfo> {

    class JsonCpuStatus(
        json: JsonObject
    ) : CpuInfo {

        override val coreList: List<CpuCore> = getGson().fromJson(json.getAsJsonArray(CORE_LIST_FIELD), coreListType)

        /**
         * Must stay below coreList, because property initializers run in declaration order and
         * this fallback reads the parsed list; with no coreCount key and eight listed cores, the
         * count is 8.
         */
        override val coreCount: Int = json[CORE_COUNT_FIELD]?.asInt ?: coreList.size
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CpuInfo? {
        // A null element gives null; any element that is not an object fails the cast with
        // ClassCastException.
        return JsonCpuStatus((json ?: return null) as JsonObject)
    }

    override fun serialize(src: CpuInfo?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        val cpuInfo = src ?: return null
        return JsonObject().apply {
            addProperty(CORE_COUNT_FIELD, cpuInfo.coreCount)
            add(CORE_LIST_FIELD, getGson().toJsonTree(cpuInfo.coreList, coreListType))
            cpuInfo.overallCpuUsage.roundToTwoDecimals()?.let { addProperty(OVERALL_CPU_USAGE_FIELD, it) }
            // The temperature is divided by 1000 before rounding, so 45321.0 becomes 45.321 and is
            // written as 45.32.
            cpuInfo.overallCpuTemp?.let { it / 1000 }?.roundToTwoDecimals()?.let { addProperty(OVERALL_CPU_TEMP_FIELD, it) }
            cpuInfo.coreFreqMax?.let { addProperty(CORE_FREQ_MAX_FIELD, it) }
            cpuInfo.coreFreqMin?.let { addProperty(CORE_FREQ_MIN_FIELD, it) }
        }
    }

    private fun Double.roundToTwoDecimals(): Double? {
        return try {
            String.format(Locale.ENGLISH, "%.2f", this).toDouble()
        } catch (e: Exception) {
            null
        }
    }

    companion object {

        private const val CORE_COUNT_FIELD = "coreCount"
        private const val CORE_LIST_FIELD = "coreList"
        private const val OVERALL_CPU_USAGE_FIELD = "overallCpuUsage"
        private const val OVERALL_CPU_TEMP_FIELD = "overallCpuTemp"
        private const val CORE_FREQ_MAX_FIELD = "coreFreqMax"
        private const val CORE_FREQ_MIN_FIELD = "coreFreqMin"

        private val gson: Lazy<Gson> = lazy {
            GsonFactory.create(listOf(CpuCore::class.java))
        }

        private val coreListType: Type = object: TypeToken<List<CpuCore>>(){}.type

        private fun getGson(): Gson {
            return gson.value
        }
    }
}
