/*
 * Gson-mapped response whose asn and asn_org fields are exposed as the WiFi provider ASN and name;
 * both start as empty strings.
 */
package com.zalrobex.sdk.core.repository.server.datasource.api.response

import com.zalrobex.weplansdk.WifiProviderInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EchoResponse : WifiProviderInfo {

    @SerializedName("asn")
    @Expose
    val asnRaw: String = ""

    @SerializedName("asn_org")
    @Expose
    val asnOrg: String = ""

    override fun getWifiProviderAsn(): String {
        return asnRaw
    }

    override fun getWifiProviderName(): String {
        return asnOrg
    }
}
