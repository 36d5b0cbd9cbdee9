/*
 * Converts WcdmaCellIdentity2 to and from a Gson JSON object, using Int.MAX_VALUE as the marker
 * for an unknown number. serialize always writes source, mcc and mnc, writes the cell fields only
 * when cid is known, and writes operator names only when they are non-null. JsonWcdmaCellIdentity
 * reads them back, putting Int.MAX_VALUE for any absent number and null for absent names, so
 * skipped fields come back as unknown after a round trip.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import android.annotation.SuppressLint
import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.sdk.core.repository.identity.device.OSVersionUtils
import com.zalrobex.weplansdk.CellSource
import com.zalrobex.weplansdk.WcdmaCellIdentity2
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

internal class WcdmaCellIdentitySerializer : ItemSerializer<WcdmaCellIdentity2> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): WcdmaCellIdentity2 {
        // The cast throws ClassCastException unless the element is a JSON object; there is no null
        // check because the parameters are non-null.
        return JsonWcdmaCellIdentity(json as JsonObject)
    }

    /**
     * NewApi lint is suppressed here, and the uarfcn read below is gated by a runtime Nougat check
     * instead.
     */
    @SuppressLint("NewApi")
    override fun serialize(src: WcdmaCellIdentity2, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonObject().apply {
            addProperty("source", src.source.value)
            addProperty("mcc", src.mcc)
            addProperty("mnc", src.mnc)
            // Cell details are only written when a cid is set
            if (src.getCid() < Int.MAX_VALUE) {
                addProperty("cid", src.getCid())
                addProperty("lac", src.getLac())
                addProperty("psc", src.getPsc())

                // Below Nougat uarfcn is omitted, so the reader reports Int.MAX_VALUE for it.
                if (OSVersionUtils.isGreaterOrEqualThanNougat()) {
                    addProperty("uarfcn", src.getUarfcn())
                }

            }
            src.operatorNameShort?.run {
                addProperty("operatorNameShort", this)
            }
            src.operatorNameLong?.run {
                addProperty("operatorNameLong", this)
            }
        }
    }

    class JsonWcdmaCellIdentity(jsonObject: JsonObject) : WcdmaCellIdentity2 {
        /**
         * A missing source key yields CellSource.Unknown, and a present one is mapped from its
         * integer value.
         */
        override val source = jsonObject.get("source")?.let { CellSource.from(it.asInt) } ?: CellSource.Unknown

        /**
         * For {"mcc": 100, "mnc": 1}, the cid, lac, psc and uarfcn values all become Int.MAX_VALUE
         * and both names are null.
         */
        private val cidValue = if(jsonObject.has("cid")) jsonObject.get("cid").asInt else Int.MAX_VALUE
        private val lacValue = if(jsonObject.has("lac")) jsonObject.get("lac").asInt else Int.MAX_VALUE
        override val mcc: Int = if(jsonObject.has("mcc")) jsonObject.get("mcc").asInt else Int.MAX_VALUE
        override val mnc: Int = if(jsonObject.has("mnc")) jsonObject.get("mnc").asInt else Int.MAX_VALUE
        private val pscValue = if(jsonObject.has("psc")) jsonObject.get("psc").asInt else Int.MAX_VALUE
        private val uarfcnValue = if(jsonObject.has("uarfcn")) jsonObject.get("uarfcn").asInt else Int.MAX_VALUE
        override val operatorNameShort = if(jsonObject.has("operatorNameShort")) jsonObject.get("operatorNameShort").asString else null
        override val operatorNameLong = if(jsonObject.has("operatorNameLong")) jsonObject.get("operatorNameLong").asString else null

        override fun getUarfcn(): Int = uarfcnValue
        override fun getLac(): Int = lacValue
        override fun getCid(): Int = cidValue
        override fun getPsc(): Int = pscValue
    }
}
