package com.zalrobex.weplansdk

interface ConnectionSettings {
    val forceIpv4: Boolean
    val connectTimeout: Int
    val soTimeout: Int
    val recvBuffer: Int
    val sendBuffer: Int

    object Default : ConnectionSettings {
        override val forceIpv4: Boolean = false
        override val connectTimeout: Int = 10_000
        override val soTimeout: Int = 10_000
        override val recvBuffer: Int = 0
        override val sendBuffer: Int = 0
    }
}
