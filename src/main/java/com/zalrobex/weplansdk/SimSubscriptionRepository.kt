package com.zalrobex.weplansdk

interface SimSubscriptionRepository<T : SimSubscriptionInfo> {
    fun updateSubscriptionCoverage(sim: T, subscriptionCoverageInfo: SubscriptionCoverageInfo)
    fun updateSubscriptionId(sim: T, subscriptionId: Int)
    fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraData)
    fun getSimSubscriptionList(): List<T>
}
