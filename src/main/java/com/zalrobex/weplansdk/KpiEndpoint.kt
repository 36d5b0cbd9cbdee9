package com.zalrobex.weplansdk

/**
 * Where a KPI's records are sent.
 */
interface KpiEndpoint {
    val region: String
    val endpointV1: String
    val endpointV2: String

    object Default : KpiEndpoint {
        override val region: String = ""
        override val endpointV1: String = ""
        override val endpointV2: String = ""
    }
}
