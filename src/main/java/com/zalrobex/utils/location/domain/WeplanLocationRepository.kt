package com.zalrobex.utils.location.domain

import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultListener
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

interface WeplanLocationRepository {
    val clientTag: String
    val lastLocation: WeplanLocation?
    val isLocationAvailable: Boolean
    fun getCurrentSettings(): WeplanLocationSettings
    fun getLastLocation(callback: WeplanLocationCallback)
    fun updateSettings(settings: WeplanLocationSettings)
    fun addLocationListener(listener: WeplanLocationResultListener)
    fun removeListener(listener: WeplanLocationResultListener)
    fun transferTo(locationRepository: WeplanLocationRepository)
}
