/*
 * Holds one Gson-mapped, Serializable signal reading with mac, name, tech, rssi and loc_at, and
 * prints its main fields in toString.
 */
package io.vallelin.networkmodule.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Signal(
    @SerializedName("mac") var mac: String? = "",
    @SerializedName("name") var name: String? = "",
    @SerializedName("tech") var tech: String? = "",
    @SerializedName("rssi") var rssi: Int? = null
) : Serializable {

    init {
        // An rssi of exactly 0 becomes -90 here; null and every other rssi stay as passed.
        if (rssi == 0) {
            rssi = -90
        }
    }

    @SerializedName("loc_at")
    var loc_at: Long? = null

    override fun toString(): String {
        return "Signal{" +
            "mac='" + mac + '\''.toString() +
            ", name='" + name + '\''.toString() +
            ", tech='" + tech + '\''.toString() +
            ", rssi=" + rssi +
            '}'.toString()
    }
}
