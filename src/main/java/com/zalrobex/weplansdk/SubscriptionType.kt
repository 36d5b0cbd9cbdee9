package com.zalrobex.weplansdk

import android.telephony.SubscriptionManager

/**
 * The kind of subscription a SIM is (SubscriptionManager's subscription types).
 */
enum class SubscriptionType(val value: Int) {
    Unknown(-1),
    LocalSim(SubscriptionManager.SUBSCRIPTION_TYPE_LOCAL_SIM),
    RemoteSim(SubscriptionManager.SUBSCRIPTION_TYPE_REMOTE_SIM);

    companion object {
        fun get(value: Int): SubscriptionType = values().firstOrNull { it.value == value } ?: Unknown
    }
}
