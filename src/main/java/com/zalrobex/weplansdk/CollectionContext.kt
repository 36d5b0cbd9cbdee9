package com.zalrobex.weplansdk

/**
 * The device's mobility when a record was taken.
 */
enum class CollectionContext(val value: Int) {
    UNKNOWN(-1);

    companion object {
        fun fromValue(value: Int): CollectionContext = values().firstOrNull { it.value == value } ?: UNKNOWN
        fun fromName(name: String): CollectionContext = values().firstOrNull { it.name == name } ?: UNKNOWN
        operator fun get(value: Int): CollectionContext = fromValue(value)
    }
}
