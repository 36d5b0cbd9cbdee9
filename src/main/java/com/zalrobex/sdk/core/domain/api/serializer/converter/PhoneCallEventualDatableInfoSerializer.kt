/*
 * Converts phone-call KPI records to and from JSON by adding call-specific fields on top of the
 * common fields handled by a shared kpi serializer. When reading, the parsed common record is
 * wrapped in an object that delegates to it and reads the VoLTE, VoWiFi and neighbour-cell fields
 * from the same JSON object. When writing, the common fields go first, then each call field is
 * added only if its constructor flag is set.
 */
package com.zalrobex.sdk.core.domain.api.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.neighbour.NeighbourCell
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.EventualDatableInfo
import com.zalrobex.weplansdk.GsonFactory
import com.zalrobex.weplansdk.NeighbourCellIdentity
import com.zalrobex.weplansdk.NeighbourCellSignal
import com.zalrobex.weplansdk.PhoneCallEventualDatableInfo
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

/**
 * All three flags default to true. A field turned off here is left out of the output, and reading
 * that output back gives false or an empty list for it.
 */
class PhoneCallEventualDatableInfoSerializer(private val includeVolte: Boolean = true, private val includeVoWifi: Boolean = true, private val includeNeighbours: Boolean = true) : ItemSerializer<PhoneCallEventualDatableInfo> {

    companion object {

        private val kpiSerializer = EventualDatableKpiSerializer()

        private val gson: Gson by lazy {
            GsonFactory.createGson(listOf(NeighbourCell::class.java))
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?,
                             context: JsonDeserializationContext?): PhoneCallEventualDatableInfo? {
        if (json != null) {
            // If the kpi serializer returns null, this method also returns null. The input must be
            // a JsonObject, or the cast below throws.
            val eventualDatableInfo = kpiSerializer.deserialize(json, typeOfT, context)
            if (eventualDatableInfo != null) {
                return PhoneCallEventualDatableInfoSerializer.PhoneCallInfoWrapper(json as JsonObject, eventualDatableInfo)
            }
        }
        return null
    }

    class PhoneCallInfoWrapper(json: JsonObject, eventualDatableInfo: EventualDatableInfo) : PhoneCallEventualDatableInfo, EventualDatableInfo by eventualDatableInfo {

        /**
         * If the key is missing, the value is false.
         */
        override val volteAvailable: Boolean = json.get("volte")?.asBoolean ?: false
        override val voWifiAvailable: Boolean = json.get("voWifi")?.asBoolean ?: false
        override val neighbouringCells: List<NeighbourCell<NeighbourCellIdentity, NeighbourCellSignal>>
        
        init {
            // This is parsed with the shared Gson and NeighbourCell's list type token. If the key
            // is missing, the list is empty.
            this.neighbouringCells = json.get("neighbouringCells")?.asJsonArray?.let { neighbours ->
                gson.fromJson<List<NeighbourCell<NeighbourCellIdentity, NeighbourCellSignal>>>(neighbours, NeighbourCell.listTypeToken.type)
            } ?: emptyList()
        }
        
    }

    override fun serialize(src: PhoneCallEventualDatableInfo?, typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement? {
        if (src == null) return null
        // The common fields are written first, and the call-specific keys below are added to the
        // same object.
        val jsonObject = kpiSerializer.serialize(src, typeOfSrc, context) as JsonObject
        if (includeVolte) {
            jsonObject.addProperty("volte", src.volteAvailable)
        }
        if (includeVoWifi) {
            jsonObject.addProperty("voWifi", src.voWifiAvailable)
        }
        if (includeNeighbours) {
            // This uses the same list type token as the wrapper uses when reading, so the array
            // written here is the one the wrapper parses back.
            jsonObject.add("neighbouringCells",
                    gson.toJsonTree(src.neighbouringCells, NeighbourCell.listTypeToken.type))
        }
        return jsonObject
    }
}
