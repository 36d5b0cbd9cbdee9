package com.zalrobex.weplansdk

/**
 * The location client that gave a location.
 */
enum class ClientType {
    Unknown;

    fun value(): String = name

    companion object {
        fun fromName(name: String): ClientType = values().firstOrNull { it.name == name } ?: Unknown
    }
}
