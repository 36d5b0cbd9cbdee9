package com.zalrobex.weplansdk

import android.net.ConnectivityManager

/**
 * The network that carries the data: its transport, capabilities and link properties, as
 * ConnectivityManager gives them.
 */
interface DataConnectivity {
    val transportType: TransportType
    val capabilities: ConnectivityCapabilities
    val linkProperties: LinkProperties

    fun isEmpty(): Boolean = transportType == TransportType.Unknown
    fun toJsonString(): String = GsonFactory.create(DataConnectivity::class.java).toJson(this)

    interface ConnectivityCapabilities {
        val downstreamBandwidth: Int
        val upstreamBandwidth: Int
        val capabilities: List<ConnectivityCapability>

        object Default : ConnectivityCapabilities {
            override val downstreamBandwidth: Int = 0
            override val upstreamBandwidth: Int = 0
            override val capabilities: List<ConnectivityCapability> = emptyList()
        }
    }

    interface LinkProperties {
        val interfaceName: String
        val linkAddresses: List<String>
        val dnsAddresses: List<String>
        val domains: String
        val mtu: Int

        /** Whether the properties name a network interface. */
        val isValid: Boolean get() = interfaceName.isNotEmpty()

        object Default : LinkProperties {
            override val interfaceName: String = ""
            override val linkAddresses: List<String> = emptyList()
            override val dnsAddresses: List<String> = emptyList()
            override val domains: String = ""
            override val mtu: Int = 0
        }
    }

    object Unknown : DataConnectivity {
        override val transportType: TransportType = TransportType.Unknown
        override val capabilities: ConnectivityCapabilities = ConnectivityCapabilities.Default
        override val linkProperties: LinkProperties = LinkProperties.Default
    }

    companion object {
        fun fromJsonString(json: String): DataConnectivity? = parseJson(json)
    }
}
