package com.zalrobex.weplansdk

enum class VideoEndReason(val code: Int) {
    Unknown(-1);

    companion object {
        fun fromCode(code: Int): VideoEndReason = values().firstOrNull { it.code == code } ?: Unknown
    }
}
