/*
 * A Gson adapter for CallDimension that writes the date as millis, the call status as its int
 * value and the cell as a nested object. The nested cell is handled by a separate Gson from
 * CellGsonProvider. That Gson is held in the companion object, so it is built once and shared by
 * every instance. When reading, each missing key falls back to CallDimension.Default.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.controller.data.cell.model.Cell
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CallDimension
import com.zalrobex.weplansdk.CallStatus
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellSignalStrength
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class CallDimensionSerializer: ItemSerializer<CallDimension> {

    companion object {
        /**
         * With lazy's default synchronized mode, CellGsonProvider is invoked only once, even if
         * several threads reach it at the same time.
         */
        private val gsonProvider: Lazy<Gson> = lazy(CellGsonProvider)
        private val gson: Gson by gsonProvider
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CallDimension? {
        return JsonCallDimension((json ?: return null) as JsonObject)
    }

    override fun serialize(src: CallDimension?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement? {
        return JsonObject().applyWith(src ?: return null) {
            addProperty("date", it.date.millis)
            addProperty("call_status", it.callStatus.value)
            // The cell is written with Cell::class.java as its declared type, which matches the
            // type the reader passes to fromJson.
            add("cell", gson.toJsonTree(it.cell, Cell::class.java))
        }
    }

    class JsonCallDimension(json: JsonObject) : CallDimension {
        override val date: WeplanDate = json.get("date")?.asLong?.let { WeplanDate(it) } ?: CallDimension.Default.date
        override val callStatus: CallStatus =
            json.get("call_status")?.asInt?.let { CallStatus.get(it) }
                ?: CallDimension.Default.callStatus
        override val cell: Cell<CellIdentity, CellSignalStrength> =
            json.get("cell")?.asJsonObject?.let {
                // fromJson returns a raw Cell. The generic cast is unchecked at runtime, so wrong
                // contents fail only when they are used.
                gson.fromJson(it, Cell::class.java) as Cell<CellIdentity, CellSignalStrength>
            } ?: CallDimension.Default.cell
    }
}
