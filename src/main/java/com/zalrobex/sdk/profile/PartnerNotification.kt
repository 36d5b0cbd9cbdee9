/*
 * Maps serialized notification strings to partner notification modes, with None as the fallback.
 */
package com.zalrobex.sdk.profile

enum class PartnerNotification(val serialization: String) {
    None("none"),
    Start("start"),
    Background("background"),
    Coverage("coverage"),
    Throughput("throughput");

    companion object {
        fun get(value: String): PartnerNotification {
            // Unmatched strings, including case mismatches, yield None instead of an exception.
            return values().firstOrNull {
                it.serialization == value
            } ?: None
        }
    }
}
