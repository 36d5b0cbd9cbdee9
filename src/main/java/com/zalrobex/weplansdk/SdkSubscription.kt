package com.zalrobex.weplansdk

/** The SIM subscription that a record belongs to. */
interface SdkSubscription {
    val subscriptionId: Int
}
