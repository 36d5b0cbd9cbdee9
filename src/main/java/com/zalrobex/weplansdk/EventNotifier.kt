package com.zalrobex.weplansdk

open class EventNotifier<T> {
    private val listeners = mutableListOf<(T) -> Unit>()

    fun addListener(listener: (T) -> Unit) = synchronized(listeners) { listeners.add(listener) }

    fun removeListener(listener: (T) -> Unit) = synchronized(listeners) { listeners.remove(listener) }

    fun notify(event: T) {
        synchronized(listeners) { listeners.toList() }.forEach { it(event) }
    }
}
