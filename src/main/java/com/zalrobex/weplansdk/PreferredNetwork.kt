package com.zalrobex.weplansdk

import android.telephony.TelephonyManager

/**
 * The network types that the phone allows (its bitmask as mode), by generation.
 */
interface PreferredNetwork {
    val mode: Int
    val has5G: Boolean
    val has4G: Boolean
    val has3G: Boolean
    val has2G: Boolean

    /** The mode, as records store it. */
    val value: Int get() = mode

    object Unknown : PreferredNetwork {
        override val mode: Int = -1
        override val has5G: Boolean = false
        override val has4G: Boolean = false
        override val has3G: Boolean = false
        override val has2G: Boolean = false
    }

    companion object {
        /**
         * The generations that a mode (a bitmask of TelephonyManager network types, bit type - 1) allows.
         */
        fun get(mode: Int): PreferredNetwork {
            if (mode < 0) return Unknown
            fun allows(vararg types: Int): Boolean = types.any { type -> mode.toLong() and (1L shl (type - 1)) != 0L }
            return object : PreferredNetwork {
                override val mode: Int = mode
                override val has5G: Boolean = allows(TelephonyManager.NETWORK_TYPE_NR)
                override val has4G: Boolean = allows(TelephonyManager.NETWORK_TYPE_LTE)
                override val has3G: Boolean = allows(TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSPA,
                    TelephonyManager.NETWORK_TYPE_HSPAP, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_TD_SCDMA)
                override val has2G: Boolean = allows(TelephonyManager.NETWORK_TYPE_GSM, TelephonyManager.NETWORK_TYPE_GPRS,
                    TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT)
            }
        }
    }
}
