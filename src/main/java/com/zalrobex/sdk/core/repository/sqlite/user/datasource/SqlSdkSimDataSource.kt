/*
 * Stores SIM subscriptions as SdkSimEntity rows in the user database. To create a row, the phone
 * subscription and the account data are wrapped in SimParsed, that view is copied into a fresh
 * entity through its invoke, and the result is saved, with coverage starting as unknown. Updates
 * change the entity the caller passes in and then save it, so the caller's instance shows the
 * change too. Reads return all stored rows and turn failures into an empty list.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.datasource

import android.content.Context
import com.zalrobex.sdk.core.repository.sqlite.user.UserOrmLiteBasicDataSource
import com.zalrobex.sdk.core.repository.sqlite.user.model.SdkSimEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.zalrobex.weplansdk.AccountExtraData
import com.zalrobex.weplansdk.CoverageContext
import com.zalrobex.weplansdk.PhoneSimSubscription
import com.zalrobex.weplansdk.SimCarrierInfo
import com.zalrobex.weplansdk.SimSubscriptionInfo
import com.zalrobex.weplansdk.SimSubscriptionRepository
import com.zalrobex.weplansdk.SubscriptionCoverageInfo

class SqlSdkSimDataSource(context: Context) : UserOrmLiteBasicDataSource<SdkSimEntity>(context, SdkSimEntity::class.java), SimSubscriptionRepository<SdkSimEntity> {

    override fun updateSubscriptionCoverage(sim: SdkSimEntity, subscriptionCoverageInfo: SubscriptionCoverageInfo) {
        Logger.info("Subscription Coverage is being updated")
        sim.updateSubscriptionCoverageInfo(subscriptionCoverageInfo)
        saveRaw(sim)
    }

    override fun updateSubscriptionId(sim: SdkSimEntity, subscriptionId: Int) {
        Logger.info("SdkSimSubscription is being updated")
        sim.updateSubscriptionId(subscriptionId)
        saveRaw(sim)
    }

    /**
     * Each call builds a new entity from scratch with id 0, rather than looking up an existing row
     * for the same subscription.
     */
    override fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraData) {
        SimParsed(phoneSimSubscription, accountExtraData)
            .let { SdkSimEntity().invoke(it) }
            .let { saveRaw(it) }
    }

    /**
     * Any query error is logged and reported as an empty list, so callers cannot tell a failure
     * from a table with no SIMs.
     */
    override fun getSimSubscriptionList(): List<SdkSimEntity> {
        return try {
            dao.queryBuilder().query()
        } catch (ex: Exception) {
            Logger.error(ex, "Error getting SdkSim list")
            listOf()
        }
    }

    // Combines the phone subscription data with the account data; coverage is not known yet
    class SimParsed(
        private val phoneSimSubscription: PhoneSimSubscription,
        private val accountExtraData: AccountExtraData
    ) : SimCarrierInfo, AccountExtraData, SimSubscriptionInfo {
        /**
         * Carrier, country, display name, MCC, MNC, SIM id and subscription id come from the phone
         * subscription; creation date, line plan id and account id come from the account data.
         */
        override val carrierName: String get() = phoneSimSubscription.carrierName
        override val countryIso: String get() = phoneSimSubscription.countryIso
        override val creationDate: WeplanDate get() = accountExtraData.creationDate
        override val displayName: String get() = phoneSimSubscription.displayName
        override val mcc: Int get() = phoneSimSubscription.mcc
        override val mnc: Int get() = phoneSimSubscription.mnc
        override val relationLinePlanId: String get() = accountExtraData.relationLinePlanId
        override val simId: String get() = phoneSimSubscription.simId
        override val subscriptionId: Int get() = phoneSimSubscription.subscriptionId
        override val weplanAccountId: String get() = accountExtraData.weplanAccountId

        /**
         * Both coverage values are fixed at COVERAGE_UNKNOWN, so a new row keeps that until
         * updateSubscriptionCoverage runs.
         */
        override val cellCoverage: CoverageContext get() = CoverageContext.COVERAGE_UNKNOWN
        override val networkCoverage: CoverageContext get() = CoverageContext.COVERAGE_UNKNOWN
        /**
         * Opt-in and validity checks are passed through unchanged to the account data.
         */
        override fun isOptIn(): Boolean = accountExtraData.isOptIn()
        override fun isValid(): Boolean = accountExtraData.isValid()
        override fun isValidOptIn(): Boolean = accountExtraData.isValidOptIn()
    }
}
