package com.zalrobex.weplansdk

import android.content.res.Configuration

/**
 * The screen's orientation (Configuration's values).
 */
enum class Orientation(val value: Int) {
    Unknown(Configuration.ORIENTATION_UNDEFINED),
    Portrait(Configuration.ORIENTATION_PORTRAIT),
    Landscape(Configuration.ORIENTATION_LANDSCAPE);

    companion object {
        fun get(value: Int): Orientation = values().firstOrNull { it.value == value } ?: Unknown
    }
}
