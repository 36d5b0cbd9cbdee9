package com.zalrobex.weplansdk

enum class ParamType(val label: String) {
    StringValue("string"),
    LongValue("long"),
    Unknown("unknown");

    companion object {
        fun fromLabel(label: String): ParamType = values().firstOrNull { it.label == label } ?: Unknown
    }
}
