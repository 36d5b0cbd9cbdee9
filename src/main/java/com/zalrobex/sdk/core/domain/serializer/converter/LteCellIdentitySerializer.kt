/*
 * Converts LTE cell identities to and from Gson JSON objects. serialize always writes source, mcc
 * and mnc. It writes the other cell fields only when the cell id is below Int.MAX_VALUE, gates
 * earfcn and bandwidth on the running Android version, and adds bands only when that list is
 * non-empty. deserialize wraps the object in JsonCellIdentity, which reads each key once and fills
 * every missing integer with Int.MAX_VALUE, the same value the serializer treats as no cell id.
 * Both directions share one lazily created Gson instance for the bands list.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import android.annotation.SuppressLint
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.sdk.core.repository.identity.device.OSVersionUtils
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellSource
import com.zalrobex.weplansdk.CellType
import com.zalrobex.weplansdk.GsonFactory
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class LteCellIdentitySerializer: ItemSerializer<CellIdentity> {
    companion object {
        /**
         * The TypeToken keeps the List<Int> element type, which erasure would otherwise drop when
         * Gson converts bands in either direction.
         */
        private val bandsType: Type = object : TypeToken<List<Int>>() {}.type
        private val gson: Gson by lazy { GsonFactory.create(emptyList()) }
    }

    /**
     * Lint's NewApi check is suppressed because the earfcn and bandwidth calls are guarded by the
     * runtime version checks below.
     */
    @SuppressLint("NewApi")
    override fun serialize(src: CellIdentity?,
                           typeOfSrc: Type,
                           context: JsonSerializationContext): JsonElement? {
        src ?: return null

        val jsonObject = JsonObject()
        jsonObject.addProperty("source", src.source.value())
        jsonObject.addProperty("mcc", src.getMcc())
        jsonObject.addProperty("mnc", src.getMnc())
        // Cell details are only written when a cell id is known
        if (src.getCellId() < Int.MAX_VALUE) {
            jsonObject.addProperty("ci", src.getCellId())
            jsonObject.addProperty("pci", src.getPci())
            jsonObject.addProperty("tac", src.getTac())
            // Below Nougat no earfcn key is written, so a read-back identity reports Int.MAX_VALUE
            // for it; bandwidth is gated the same way on Pie.
            if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
                jsonObject.addProperty("earfcn", src.getEarfcn())
            }
            if (OSVersionUtils.isGreaterOrEqualThanPie()) {
                jsonObject.addProperty("bandwidth", src.getBandwidth())
            }
            val bands = src.getBands()
            if (bands.isNotEmpty()) {
                jsonObject.add("bands", gson.toJsonTree(bands, bandsType))
            }
        }
        src.getOperatorNameShort()?.let {  jsonObject.addProperty("operatorNameShort", it) }
        src.getOperatorNameLong()?.let {  jsonObject.addProperty("operatorNameLong", it) }

        return jsonObject
    }

    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): CellIdentity {
        // A non-object element makes the cast throw ClassCastException.
        return JsonCellIdentity(json as JsonObject)
    }

    internal class JsonCellIdentity(json: JsonObject): CellIdentity {

        override val source: CellSource
            = json.get("source")?.asInt?.let { CellSource.fromValue(it) } ?: CellSource.Unknown

        /**
         * Int.MAX_VALUE marks a missing value. For example, JSON with only source, mcc and mnc
         * gives cellId Int.MAX_VALUE, so serializing it again skips ci, pci, tac, earfcn,
         * bandwidth and bands.
         */
        private val mcc: Int = json.get("mcc")?.asInt ?: Int.MAX_VALUE

        private val mnc: Int = json.get("mnc")?.asInt ?: Int.MAX_VALUE

        private val cellId: Int = json.get("ci")?.asInt ?: Int.MAX_VALUE

        private val pci: Int = json.get("pci")?.asInt ?: Int.MAX_VALUE

        private val tac: Int = json.get("tac")?.asInt ?: Int.MAX_VALUE

        private val earfcn: Int = json.get("earfcn")?.asInt ?: Int.MAX_VALUE

        private val bandwidth: Int = json.get("bandwidth")?.asInt ?: Int.MAX_VALUE

        private val operatorNameShort: String? = json.get("operatorNameShort")?.asString

        private val operatorNameLong: String? = json.get("operatorNameLong")?.asString

        /**
         * A bands key that holds anything other than an array makes getAsJsonArray throw. An
         * absent key gives an empty list, which matches serialize omitting empty lists.
         */
        private val bands: List<Int>
            = if (json.has("bands")) gson.fromJson<List<Int>>(json.getAsJsonArray("bands"), bandsType) else emptyList()

        /**
         * Members with no stored field delegate to CellIdentity's default bodies through super.
         */
        override fun getModelClass(): Class<*>
            = super.getModelClass()

        override fun getTimestamp(): Long
            = super.getTimestamp()

        override fun getPci(): Int
            = pci

        override fun getEarfcn(): Int
            = earfcn

        override fun getBandwidth(): Int
            = bandwidth

        override fun getBands(): List<Int>
            = bands

        override fun getMcc(): Int
            = mcc

        override fun getMnc(): Int
            = mnc

        override fun getTac(): Int
            = tac

        override fun getCellId(): Int
            = cellId

        override fun getOperatorNameLong(): String?
            = operatorNameLong

        override fun getOperatorNameShort(): String?
            = operatorNameShort

        override fun getType(): CellType
            = super.getType()

        override fun getLevel(): Int
            = super.getLevel()

        override fun getDescription(): String
            = super.getDescription()

        override fun toJsonString(): String
            = super.toJsonString()

        override fun isRegistered(): Boolean
            = super.isRegistered()
    }
}
