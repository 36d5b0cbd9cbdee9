/*
 * Maps an sdk_sim row holding one SIM subscription's account, plan, carrier and coverage data.
 * invoke copies those fields from a SimSubscriptionInfo into the entity and returns it, so a blank
 * entity can be filled in one call. The update methods change single fields in memory only; the
 * row changes when the entity is saved again. Coverage is stored as the integer value of
 * CoverageContext and turned back into the enum on each read.
 */
package com.zalrobex.sdk.core.repository.sqlite.user.model

import com.zalrobex.utils.date.WeplanDate
import com.zalrobex.weplansdk.CoverageContext
import com.zalrobex.weplansdk.SimSubscriptionInfo
import com.zalrobex.weplansdk.SubscriptionCoverageInfo
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = "sdk_sim")
class SdkSimEntity : SimSubscriptionInfo, (SimSubscriptionInfo) -> SdkSimEntity {

    /**
     * As in the other entities, a zero id lets ORMLite generate one, while allowGeneratedIdInsert
     * keeps a non-zero id set before insert.
     */
    @DatabaseField(columnName = Field.ID, generatedId = true, allowGeneratedIdInsert = true)
    var id: Int = 0

    @DatabaseField(columnName = Field.CREATION_TIMESTAMP)
    private var creationTimestamp: Long = 0L

    @DatabaseField(columnName = Field.USER_ACCOUNT)
    private var userId: String = ""

    @DatabaseField(columnName = Field.SUB_ID)
    private var subId: String = ""

    /**
     * Stays -1 until invoke or updateSubscriptionId sets it.
     */
    @DatabaseField(columnName = Field.SUBSCRIPTION_ID)
    override var subscriptionId: Int = -1
        private set

    @DatabaseField(columnName = Field.COUNTRY_ISO)
    override var countryIso: String = ""
        private set

    @DatabaseField(columnName = Field.MCC)
    override var mcc: Int = 0
        private set

    @DatabaseField(columnName = Field.MNC)
    override var mnc: Int = 0
        private set

    @DatabaseField(columnName = Field.CARRIER_NAME)
    override var carrierName: String = ""
        private set

    @DatabaseField(columnName = Field.DISPLAY_NAME)
    override var displayName: String = ""
        private set

    /**
     * Both coverage columns start at COVERAGE_UNKNOWN's value and hold only .value integers; the
     * getters below map them back with CoverageContext.from.
     */
    @DatabaseField(columnName = Field.NETWORK_COVERAGE)
    private var networkCoverageValue: Int = CoverageContext.COVERAGE_UNKNOWN.value

    @DatabaseField(columnName = Field.CELL_COVERAGE)
    private var cellCoverageValue: Int = CoverageContext.COVERAGE_UNKNOWN.value

    /**
     * weplanAccountId is kept in userId and relationLinePlanId in subId; the getters below read
     * them back under the interface names.
     */
    override fun invoke(sim: SimSubscriptionInfo): SdkSimEntity {
        userId = sim.weplanAccountId
        subId = sim.relationLinePlanId
        creationTimestamp = sim.creationDate.millis

        subscriptionId = sim.subscriptionId
        countryIso = sim.countryIso
        mcc = sim.mcc
        mnc = sim.mnc
        carrierName = sim.carrierName
        displayName = sim.displayName
        networkCoverageValue = sim.networkCoverage.value
        cellCoverageValue = sim.cellCoverage.value

        return this
    }

    override val relationLinePlanId: String
        get() = subId

    override val creationDate: WeplanDate
        get() = WeplanDate(creationTimestamp)

    override val weplanAccountId: String
        get() = userId

    override val cellCoverage: CoverageContext
        get() = CoverageContext.from(cellCoverageValue)

    override val networkCoverage: CoverageContext
        get() = CoverageContext.from(networkCoverageValue)

    fun updateCarrierName(carrierName: String) {
        this.carrierName = carrierName
    }

    fun updateSubscriptionCoverageInfo(subscriptionCoverage: SubscriptionCoverageInfo) {
        this.networkCoverageValue = subscriptionCoverage.networkCoverage.value
        this.cellCoverageValue = subscriptionCoverage.cellCoverage.value
    }

    fun updateSubscriptionId(subscriptionId: Int) {
        this.subscriptionId = subscriptionId
    }

    /**
     * These names are the column names used by the annotations above; changing one changes the
     * column this entity maps to.
     */
    object Field {
        const val ID = "_id"
        const val CREATION_TIMESTAMP = "creation_timestamp"
        const val USER_ACCOUNT = "user_account"
        const val SUB_ID = "sub_id"
        const val SUBSCRIPTION_ID = "subscription_id"
        const val COUNTRY_ISO = "country_iso"
        const val MCC = "mcc"
        const val MNC = "mnc"
        const val CARRIER_NAME = "carrier_name"
        const val DISPLAY_NAME = "display_name"
        const val NETWORK_COVERAGE = "network_coverage"
        const val CELL_COVERAGE = "cell_coverage"
    }
}
