package com.zalrobex.weplansdk

import android.content.Context
import android.telephony.ServiceState
import android.telephony.SubscriptionManager
import com.zalrobex.sdk.core.repository.sqlite.user.datasource.SqlSdkSimDataSource
import com.zalrobex.sdk.core.repository.sqlite.user.model.TemporalIdEntity
import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.utils.logger.Logger
import com.j256.ormlite.table.DatabaseTable

/**
 * One step of a database's schema (the change that upgrades into one version).
 */
interface DatabaseChange {
    fun migrate()
}

object TableNames {
    /**
     * The table of an ORMLite entity: its @DatabaseTable name, else its class name in lower case.
     */
    fun <T> getTableName(clazz: Class<T>): String =
        clazz.getAnnotation(DatabaseTable::class.java)?.tableName?.takeIf { it.isNotEmpty() }
            ?: clazz.simpleName.lowercase()
}

/**
 * Whether a line has service, as the telephony ServiceState states tell it.
 */
enum class CoverageContext(val value: Int) {
    COVERAGE_UNKNOWN(-1),
    COVERAGE_ON(ServiceState.STATE_IN_SERVICE),
    COVERAGE_OFF(ServiceState.STATE_OUT_OF_SERVICE),
    COVERAGE_LIMITED(ServiceState.STATE_EMERGENCY_ONLY),
    COVERAGE_NULL(ServiceState.STATE_POWER_OFF);

    companion object {
        fun fromValue(value: Int): CoverageContext = values().firstOrNull { it.value == value } ?: COVERAGE_UNKNOWN
        fun from(value: Int): CoverageContext = fromValue(value)
        fun get(value: Int): CoverageContext = fromValue(value)
    }
}

interface WeplanAccount {
    val weplanAccountId: String
    val creationDate: WeplanDate

    fun hasValidWeplanAccount(): Boolean = weplanAccountId.isNotEmpty()
}

/**
 * The account with its relation line plan (the line it was opened for).
 */
interface AccountExtraData : WeplanAccount {
    val relationLinePlanId: String

    fun isOptIn(): Boolean = relationLinePlanId.isNotEmpty()
    fun isValid(): Boolean = hasValidWeplanAccount()
    fun isValidOptIn(): Boolean = isValid() && isOptIn()
}

interface SubscriptionCoverageInfo {
    val networkCoverage: CoverageContext
    val cellCoverage: CoverageContext
}

interface SimCarrierInfo {
    val carrierName: String
    val countryIso: String
    val displayName: String
    val mcc: Int
    val mnc: Int
    val simId: String
}

/**
 * A SIM of the phone as the SubscriptionManager lists it.
 */
interface PhoneSimSubscription : SimCarrierInfo {
    val subscriptionId: Int
}

/**
 * A SIM as the user database keeps it: its carrier, the account and line it belongs to, and its
 * coverage.
 */
interface SimSubscriptionInfo : AccountExtraData, SubscriptionCoverageInfo {
    val subscriptionId: Int
    val countryIso: String
    val mcc: Int
    val mnc: Int
    val carrierName: String
    val displayName: String
}

interface AccountRepository<T : WeplanAccount> {
    fun get(): T?
    fun save(data: T)
}

interface SimSubscriptionRepository<T : SimSubscriptionInfo> {
    fun updateSubscriptionCoverage(sim: T, subscriptionCoverageInfo: SubscriptionCoverageInfo)
    fun updateSubscriptionId(sim: T, subscriptionId: Int)
    fun create(phoneSimSubscription: PhoneSimSubscription, accountExtraData: AccountExtraData)
    fun getSimSubscriptionList(): List<T>
}

/**
 * An id that stands for the account for a while (TemporalIdSettings.validDays), for one line.
 */
interface TemporalIdInfo {
    val id: String
    val rlpId: String
    val creationDate: WeplanDate

    companion object {
        /**
         * The uuid of a record taken at the given local date: the same date always gives the same uuid.
         */
        fun createUuid(date: WeplanDate): String =
            java.util.UUID.nameUUIDFromBytes("${date.millis}${date.timezone}".toByteArray(Charsets.UTF_8)).toString()
    }
}

interface TemporalIdRepository {
    fun getAll(): List<TemporalIdInfo>
    fun getAllByRlp(rlpId: String): List<TemporalIdInfo>
    fun save(temporalIdInfo: TemporalIdInfo)
    fun deleteData(elements: List<TemporalIdEntity>)
}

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
