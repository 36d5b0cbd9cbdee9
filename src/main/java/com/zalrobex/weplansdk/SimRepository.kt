package com.zalrobex.weplansdk

import android.content.Context
import android.telephony.SubscriptionManager
import com.zalrobex.sdk.core.repository.sqlite.user.datasource.SqlSdkSimDataSource
import com.zalrobex.utils.logger.Logger

/**
 * The phone's SIMs, stored in the user database for the given account.
 */
class SimRepository internal constructor(
    private val context: Context,
    private val account: () -> AccountExtraData
) {
    private val dataSource by lazy { SqlSdkSimDataSource(context) }

    fun getPhoneSimSubscriptions(): List<PhoneSimSubscription> = try {
        val manager = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager?
        manager?.activeSubscriptionInfoList.orEmpty().map { info ->
            object : PhoneSimSubscription {
                override val carrierName: String = info.carrierName?.toString() ?: ""
                override val countryIso: String = info.countryIso ?: ""
                override val displayName: String = info.displayName?.toString() ?: ""
                override val mcc: Int = info.mccString?.toIntOrNull() ?: 0
                override val mnc: Int = info.mncString?.toIntOrNull() ?: 0
                override val simId: String = info.iccId ?: ""
                override val subscriptionId: Int = info.subscriptionId
            }
        }
    } catch (e: SecurityException) {
        Logger.error(e, "No permission to read the sim list")
        listOf()
    }

    fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraData = account()) {
        dataSource.create(phoneSimSubscription, accountExtraData)
    }

    fun getSimSubscriptionList(): List<SimSubscriptionInfo> = dataSource.getSimSubscriptionList()
}
