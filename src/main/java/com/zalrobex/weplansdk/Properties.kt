package com.zalrobex.weplansdk

class Properties<K> internal constructor() {
    private val values = LinkedHashMap<K, String>()

    fun set(key: K, value: String) {
        values[key] = value
    }

    fun get(key: K): String? = values[key]

    fun all(): Map<K, String> = LinkedHashMap(values)
}
