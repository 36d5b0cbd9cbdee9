package com.zalrobex.weplansdk

/**
 * How records are packed when sent: in batches, or as an array of events.
 */
enum class SerializationMethod(private val code: Int) {
    Unknown(-1),
    AsBatch(0),
    AsArrayEvents(1);

    fun getValue(): Int = code

    fun getMethodName(): String = name

    companion object {
        fun fromValue(value: Int): SerializationMethod = values().firstOrNull { it.code == value } ?: Unknown
    }
}
