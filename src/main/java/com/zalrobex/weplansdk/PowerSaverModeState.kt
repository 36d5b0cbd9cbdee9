package com.zalrobex.weplansdk

enum class PowerSaverModeState(val isEnabled: Boolean) {
    Unknown(false);
}
