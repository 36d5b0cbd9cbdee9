/*
 * Converts NrInfo to and from a flat JSON object with three boolean keys: nrAvailable,
 * enDcAvailable and dcNrRestricted. serialize copies each flag from the source. deserialize wraps
 * the object in JsonNrInfo, which reads the flags once, at construction. Keys absent from the JSON
 * take the values of NrInfo.Default, so partial records still load.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.NrInfo
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import java.lang.reflect.Type

class NrInfoSerializer: ItemSerializer<NrInfo> {

    override fun deserialize(json: JsonElement?,
                             typeOfT: Type?,
                             context: JsonDeserializationContext?): NrInfo? {
        // A null element yields null, and any element that is not an object fails the cast.
        return json?.let { JsonNrInfo(it as JsonObject) }
    }

    override fun serialize(src: NrInfo?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement? {

        return src?.let {
            JsonObject().apply {
                this.addProperty("nrAvailable", src.nrAvailable)
                this.addProperty("enDcAvailable", src.enDcAvailable)
                this.addProperty("dcNrRestricted", src.dcNrRestricted)
            }
        }
    }

    class JsonNrInfo(json: JsonObject): NrInfo {
        override val nrAvailable: Boolean = json["nrAvailable"]?.asBoolean ?: NrInfo.Default.nrAvailable
        override val enDcAvailable: Boolean = json["enDcAvailable"]?.asBoolean ?: NrInfo.Default.enDcAvailable
        override val dcNrRestricted: Boolean = json["dcNrRestricted"]?.asBoolean ?: NrInfo.Default.dcNrRestricted
    }

}
