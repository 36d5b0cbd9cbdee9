package com.zalrobex.weplansdk

import android.telephony.SubscriptionManager

/**
 * A SIM of the phone as the SubscriptionManager lists it.
 */
interface PhoneSimSubscription : SimCarrierInfo {
    val subscriptionId: Int
}
