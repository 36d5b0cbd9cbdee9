/*
 * Holds one cached packet record whose fields Gson maps to the JSON keys date, packet_type and
 * size.
 */
package io.vallelin.networkmodule.network

import com.google.gson.annotations.SerializedName

data class CachedPacketInfo(@SerializedName("date") val date: Long,
                            @SerializedName("packet_type") val packetType: String,
                            @SerializedName("size") val size: Long) {

    override fun toString(): String {
        // Labels fields by their JSON key names.
        return "CachedPacketInfo=" +
                "{date=$date" +
                ",packet_type=$packetType" +
                ",size=$size}"
    }
}
