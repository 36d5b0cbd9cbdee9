package com.zalrobex.weplansdk

/**
 * The phone's registration on the network when a record was taken (android.telephony.ServiceState).
 */
interface ServiceState {
    val duplexMode: DuplexMode
    val channel: Int
    val dataRadio: RadioTechnology
    val voiceRadio: RadioTechnology
    val bandwidthList: List<Int>
    val carrierAggregation: Boolean
    val dataCoverage: CoverageContext
    val voiceCoverage: CoverageContext
    val voiceRoaming: RoamingState
    val dataRoaming: RoamingState
    val dataNrState: NrState
    val nrFrequencyRange: NrFrequencyRange
    val dataNrInfo: NrInfo

    fun isEmpty(): Boolean = duplexMode == DuplexMode.Unknown && channel == -1 && bandwidthList.isEmpty() &&
        dataCoverage == CoverageContext.COVERAGE_UNKNOWN && voiceCoverage == CoverageContext.COVERAGE_UNKNOWN
    fun toJsonString(): String = GsonFactory.create(ServiceState::class.java).toJson(this)

    object Unknown : ServiceState {
        override val duplexMode: DuplexMode = DuplexMode.Unknown
        override val channel: Int = -1
        override val dataRadio: RadioTechnology = RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        override val voiceRadio: RadioTechnology = RadioTechnology.RIL_RADIO_TECHNOLOGY_UNKNOWN
        override val bandwidthList: List<Int> = emptyList()
        override val carrierAggregation: Boolean = false
        override val dataCoverage: CoverageContext = CoverageContext.COVERAGE_UNKNOWN
        override val voiceCoverage: CoverageContext = CoverageContext.COVERAGE_UNKNOWN
        override val voiceRoaming: RoamingState = RoamingState.Unknown
        override val dataRoaming: RoamingState = RoamingState.Unknown
        override val dataNrState: NrState = NrState.None
        override val nrFrequencyRange: NrFrequencyRange = NrFrequencyRange.Unknown
        override val dataNrInfo: NrInfo = NrInfo.Empty
    }

    companion object {
        fun fromJsonString(json: String): ServiceState? = parseJson(json)
    }
}
