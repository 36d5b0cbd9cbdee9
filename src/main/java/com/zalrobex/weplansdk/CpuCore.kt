package com.zalrobex.weplansdk

interface CpuCore {
    val index: Int
    val freqMin: Int
    val freqMax: Int
    val freqCurrent: Int
    val temp: Int?

    object Default : CpuCore {
        override val index: Int = 0
        override val freqMin: Int = 0
        override val freqMax: Int = 0
        override val freqCurrent: Int = 0
        override val temp: Int? = null
    }
}
