/*
 * Converts a CellIdentity to and from a Gson JsonObject. deserialize wraps the object in
 * NrCellIdentity, which reads the scalar fields and bands in its constructor but parses the
 * additional PLMN list only when it is first requested. serialize reads only the CellIdentity
 * interface, so it accepts any implementation. It always writes the scalar keys, but writes the
 * lists and operator names only when they hold values. Both directions share the companion's Gson
 * instance and list types.
 */
package com.zalrobex.sdk.core.domain.serializer.converter

import com.zalrobex.sdk.core.domain.serializer.ItemSerializer
import com.zalrobex.weplansdk.Band
import com.zalrobex.weplansdk.CellIdentity
import com.zalrobex.weplansdk.CellSource
import com.zalrobex.weplansdk.GsonFactory
import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

internal class NrCellIdentitySerializer: ItemSerializer<CellIdentity> {
    companion object {
        /**
         * Created on first access and shared by every instance; it is used only to convert the
         * bands and PLMN arrays.
         */
        private val gson: Gson by lazy { GsonFactory.gson(emptyList()) }

        /**
         * The TypeToken keeps the generic element type, so Gson converts each array element to Int
         * or String instead of choosing a type itself.
         */
        private val bandsType: Type = object: TypeToken<List<Int>>() {}.type
        private val additionalPlmnType: Type = object: TypeToken<List<String>>() {}.type
    }

    /**
     * The lazy PLMN block captures the JsonObject, so the object stays referenced for the life of
     * this instance and a change to it before the first read shows up in the result.
     */
    class NrCellIdentity(json: JsonObject): CellIdentity {

        override val source: CellSource
        override val mcc: Int
        override val mnc: Int
        override val nci: Long
        override val nrArfcn: Int
        override val pci: Int
        override val tac: Int
        override val operatorNameShort: String?
        override val operatorNameLong: String?

        override val bands: List<Int>
        private val bandObjects: Lazy<List<Band>>
        private val additionalPlmns: Lazy<List<String>>

        init {
            // A missing key gives Unknown, but an explicit JSON null is a JsonNull element rather
            // than Kotlin null, so it reaches asInt and throws instead of taking the default.
            source = json["source"]?.let { CellSource.fromValue(it.asInt) } ?: CellSource.Unknown
            // Absent numeric keys default to Int.MAX_VALUE, or Long.MAX_VALUE for nci, and
            // serialize writes these values back unchanged.
            mcc = json["mcc"]?.asInt ?: Int.MAX_VALUE
            mnc = json["mnc"]?.asInt ?: Int.MAX_VALUE
            nci = json["nci"]?.asLong ?: Long.MAX_VALUE
            nrArfcn = json["nrArfcn"]?.asInt ?: Int.MAX_VALUE
            pci = json["pci"]?.asInt ?: Int.MAX_VALUE
            tac = json["tac"]?.asInt ?: Int.MAX_VALUE
            operatorNameShort = json["operatorNameShort"]?.asString
            operatorNameLong = json["operatorNameLong"]?.asString

            // Bands are parsed eagerly, and getAsJsonArray throws if the key holds something other
            // than an array.
            bands = if (json.has("bands")) {
                gson.fromJson(json.getAsJsonArray("bands"), bandsType)
            } else emptyList()


            bandObjects = lazy {
                bands.map { Band.fromValue(it) }.filter { it != Band.BAND_UNKNOWN }
            }

            // Parsing waits until getAdditionalPlmnList is first called, so a malformed list
            // raises its error there and not during deserialize.
            additionalPlmns = lazy {
                if (json.has("additionalPlmnList")) {
                    gson.fromJson(json.getAsJsonArray("additionalPlmnList"), additionalPlmnType)
                } else emptyList()
            }
        }

        override fun getAdditionalPlmnList(): List<String> = this.additionalPlmns.value
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): CellIdentity? = if (json == null) null else NrCellIdentity(json as JsonObject)

    override fun serialize(
        src: CellIdentity?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement? = if (src == null) null else JsonObject().apply {
        // nci is written twice, as a number and as a decimal string; for example, 123456789012
        // also gives nciString "123456789012". deserialize reads only the numeric key.
        addProperty("source", src.source.value)
        addProperty("nci", src.nci)
        addProperty("nciString", src.nci.toString())
        addProperty("mcc", src.mcc)
        addProperty("mnc", src.mnc)
        addProperty("nrArfcn", src.nrArfcn)
        addProperty("pci", src.pci)
        addProperty("tac", src.tac)

        // Empty lists are omitted, and the reader maps an absent key back to an empty list, so a
        // round trip keeps the same value.
        src.bands.let { sourcedBands ->
            if (sourcedBands.isNotEmpty()) add("bands", gson.toJsonTree(sourcedBands, bandsType))
        }

        src.getAdditionalPlmnList().let { additionals ->
            if (additionals.isNotEmpty()) add("additionalPlmnList", gson.toJsonTree(additionals, additionalPlmnType))
        }

        // Null names are left out, and the reader turns the absent key back into null.
        src.operatorNameShort?.let { addProperty("operatorNameShort", it) }
        src.operatorNameLong?.let { addProperty("operatorNameLong", it) }
    }


}
