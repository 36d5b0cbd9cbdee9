package com.zalrobex.utils.location.domain.model

/**
 * The locations of one update and the settings they were asked with.
 */
interface WeplanLocationResultReadable {
    val settings: WeplanLocationSettings
    val lastLocation: WeplanLocation?
    val locationList: List<WeplanLocation>
}
