/*
 * Converts GSM cell identities to and from JSON, using Int.MAX_VALUE to mark an unknown numeric
 * field. Serialization always writes source, mcc and mnc. It writes cid and lac only when cid is
 * below Int.MAX_VALUE, adds arfcn and bsic only on Nougat or later, and writes the operator names
 * only when they are non-null. Deserialization maps every absent numeric key back to Int.MAX_VALUE
 * and every absent name to null, so omitted fields come back as unknown.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import android.annotation.SuppressLint
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.sdk.core.repository.identity.device.OSVersionUtils
import com.zalrobex.weplansdk.CellSource
import com.zalrobex.weplansdk.GsmCellIdentity
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class GsmCellIdentitySerializer : ItemSerializer<GsmCellIdentity> {

    internal class JsonGsmCellIdentity(jsonObject: JsonObject): GsmCellIdentity {

        /**
         * The source is stored as its int value, and a missing key gives CellSource.Unknown.
         */
        override val source: CellSource = jsonObject["source"]?.let { CellSource.fromValue(it.asInt) } ?: CellSource.Unknown
        /**
         * The has() check decides the fallback: an absent key gives Int.MAX_VALUE, but a present
         * key holding JSON null throws on asInt.
         */
        override val cid: Int = if (jsonObject.has("cid")) jsonObject["cid"].asInt else Int.MAX_VALUE
        override val lac: Int = if (jsonObject.has("lac")) jsonObject["lac"].asInt else Int.MAX_VALUE
        override val mcc: Int = if (jsonObject.has("mcc")) jsonObject["mcc"].asInt else Int.MAX_VALUE
        override val mnc: Int = if (jsonObject.has("mnc")) jsonObject["mnc"].asInt else Int.MAX_VALUE
        override val arfcn: Int = if (jsonObject.has("arfcn")) jsonObject["arfcn"].asInt else Int.MAX_VALUE
        override val bsic: Int = if (jsonObject.has("bsic")) jsonObject["bsic"].asInt else Int.MAX_VALUE
        override val operatorNameShort: String? = if (jsonObject.has("operatorNameShort")) jsonObject["operatorNameShort"].asString else null
        override val operatorNameLong: String? = if (jsonObject.has("operatorNameLong")) jsonObject["operatorNameLong"].asString else null
    }

    /**
     * Unlike the other serializers, this one takes non-null arguments, so there is no null
     * short-circuit, and a non-object element makes the cast throw.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): GsmCellIdentity {

        return JsonGsmCellIdentity(json as JsonObject)
    }

    @SuppressLint("NewApi")
    override fun serialize(
        src: GsmCellIdentity,
        typeOfSrc: Type,
        context: JsonSerializationContext
    ): JsonElement {

        return JsonObject().apply {
            addProperty("source", src.source.value)
            addProperty("mcc", src.mcc)
            addProperty("mnc", src.mnc)
            // Example: with cid = Int.MAX_VALUE, the keys cid, lac, arfcn and bsic are all left
            // out, even if lac is known, and all four read back as Int.MAX_VALUE.
            if (src.cid < Int.MAX_VALUE) {
                addProperty("cid", src.cid)
                addProperty("lac", src.lac)
                // Below Nougat, arfcn and bsic are omitted and read back as Int.MAX_VALUE,
                // whatever the source held.
                if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
                    addProperty("arfcn", src.arfcn)
                    addProperty("bsic", src.bsic)
                }
            }

            // A null name writes no key, and JsonGsmCellIdentity reads the missing key back as
            // null.
            src.operatorNameShort?.let { addProperty("operatorNameShort", it) }
            src.operatorNameLong?.let { addProperty("operatorNameLong", it) }
        }
    }
}
