package com.zalrobex.weplansdk

/**
 * The SIM and the network it is on when a record was taken.
 */
interface SimConnectionStatus {
    val subscriptionType: SubscriptionType
    val simOperatorName: String
    val simOperator: String
    val simCountryIso: String
    val networkOperatorName: String
    val networkOperator: String
    val networkCountryIso: String
    val latestNetworkCountryIso: String
    val preferredNetwork: PreferredNetwork

    fun toJsonString(): String = GsonFactory.create(SimConnectionStatus::class.java).toJson(this)

    object Unknown : SimConnectionStatus {
        override val subscriptionType: SubscriptionType = SubscriptionType.Unknown
        override val simOperatorName: String = ""
        override val simOperator: String = ""
        override val simCountryIso: String = ""
        override val networkOperatorName: String = ""
        override val networkOperator: String = ""
        override val networkCountryIso: String = ""
        override val latestNetworkCountryIso: String = ""
        override val preferredNetwork: PreferredNetwork = PreferredNetwork.Unknown
    }

    companion object {
        fun fromJsonString(json: String): SimConnectionStatus? = parseJson(json)
    }
}
