package com.zalrobex.weplansdk

/**
 * The name of the stream profile that each network (default, wifi, 2G to 5G) uses.
 */
interface ProfileInfo {
    val default: String
    val wifi: String
    val coverage2G: String
    val coverage3G: String
    val coverage4G: String
    val coverage5G: String

    object Default : ProfileInfo {
        override val default: String = "default"
        override val wifi: String = "default"
        override val coverage2G: String = "default"
        override val coverage3G: String = "default"
        override val coverage4G: String = "default"
        override val coverage5G: String = "default"
    }
}
