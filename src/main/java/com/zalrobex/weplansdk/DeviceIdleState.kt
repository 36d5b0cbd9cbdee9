package com.zalrobex.weplansdk

interface DeviceIdleState {
    val light: Boolean
    val deep: Boolean

    object Default : DeviceIdleState {
        override val light: Boolean = false
        override val deep: Boolean = false
    }
}
