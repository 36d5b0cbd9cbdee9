/*
 * Gson serializer for NetworkInfo that writes operator, SIM, MCC/MNC, coverage fields and nci as
 * flat properties. It adds a nested preferredNetwork object holding the mode and the
 * per-generation support flags. A null source yields an empty object.
 */
package com.zalrobex.sdk.core.repository.server.serializer

import com.zalrobex.weplansdk.NetworkInfo
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class SdkSyncNetworkInfoSerializer: JsonSerializer<NetworkInfo> {

    override fun serialize(src: NetworkInfo?,
                           typeOfSrc: Type?,
                           context: JsonSerializationContext?): JsonElement {
        val jsonObject = JsonObject()
        src ?: return jsonObject
        jsonObject.addProperty("nci", src.nci)
        jsonObject.addProperty("operator", src.operator)
        jsonObject.addProperty("operatorName", src.operatorName)
        jsonObject.addProperty("simCountryIso", src.simCountryIso)
        jsonObject.addProperty("simOperator", src.simOperator)
        jsonObject.addProperty("simOperatorName", src.simOperatorName)
        jsonObject.addProperty("mcc", src.mcc)
        jsonObject.addProperty("mnc", src.mnc)
        jsonObject.addProperty("networkCoverageAccess", src.networkCoverageAccess)
        jsonObject.addProperty("cellCoverageAccess", src.cellCoverageAccess)
        // Built as a separate object so the mode and the has5G to has2G flags nest under
        // preferredNetwork rather than mixing with the top-level keys.
        val preferredNetwork = JsonObject()
        // Inside apply, mode and the has flags resolve to the source's preferred network, while
        // preferredNetwork still names the local JsonObject.
        src.preferredNetwork.apply {
            preferredNetwork.addProperty("mode", mode)
            preferredNetwork.addProperty("has5G", has5G)
            preferredNetwork.addProperty("has4G", has4G)
            preferredNetwork.addProperty("has3G", has3G)
            preferredNetwork.addProperty("has2G", has2G)
        }
        jsonObject.add("preferredNetwork", preferredNetwork)

        return jsonObject
    }
}
