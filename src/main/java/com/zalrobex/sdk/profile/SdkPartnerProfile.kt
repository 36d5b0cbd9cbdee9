/*
 * Fixed SDK partner profile values: every feature flag is off and the profile name is constant.
 */
package com.zalrobex.sdk.profile

object SdkPartnerProfile {
    val limitedCountryIsoList: List<String>
        get() = "".split(",")

    val isCountryIsoListEnabled: Boolean
        get() = false

    val isLocationLessInitEnabled: Boolean
        get() = false

    val isAnonymousLocalModeEnabled: Boolean
        get() = false

    val defaultNotification: PartnerNotification
        get() = PartnerNotification.get("background")

    val profileName: String
        get() = "partnersEtrality"
}
