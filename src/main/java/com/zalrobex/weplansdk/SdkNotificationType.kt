package com.zalrobex.weplansdk

enum class SdkNotificationType(val value: Int) {
    None(0),
    Start(1),
    Background(2),
    CoverageDefault(3),
    CoverageInfo(4),
    CoverageAdvanced(5),
    CoverageCustom(6),
    Custom(7),
    CustomForeground(8),
    Throughput(9);

    companion object {
        fun fromValue(value: Int): SdkNotificationType = values().firstOrNull { it.value == value } ?: None
    }
}
