package com.zalrobex.weplansdk

/**
 * Whether the cell offers 5G NR (standalone, or with LTE through EN-DC) and whether it is restricted.
 */
interface NrInfo {
    val nrAvailable: Boolean
    val enDcAvailable: Boolean
    val dcNrRestricted: Boolean

    /** Whether the cell offers NR in either way. */
    fun isValid(): Boolean = nrAvailable || enDcAvailable

    object Default : NrInfo {
        override val nrAvailable: Boolean = false
        override val enDcAvailable: Boolean = false
        override val dcNrRestricted: Boolean = false
    }

    companion object {
        val Empty: NrInfo get() = Default
    }
}
