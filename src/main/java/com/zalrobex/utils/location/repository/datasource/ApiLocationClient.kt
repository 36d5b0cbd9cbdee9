package com.zalrobex.utils.location.repository.datasource

import com.zalrobex.utils.location.domain.model.WeplanLocation
import com.zalrobex.utils.location.domain.model.WeplanLocationCallback
import com.zalrobex.utils.location.domain.model.WeplanLocationResultReadable
import com.zalrobex.utils.location.domain.model.WeplanLocationSettings

/**
 * A platform location client (Google's or Huawei's) with its own result type T.
 */
interface ApiLocationClient<T> {
    val clientTag: String
    fun getLastLocation(): WeplanLocation?
    fun isLocationAvailable(): Boolean
    fun getLastLocation(callback: WeplanLocationCallback)
    fun removeLocationUpdates(locationCallback: ApiLocationCallback<T>)
    fun requestLocationUpdates(weplanLocationSettings: WeplanLocationSettings, locationCallBack: ApiLocationCallback<T>)
    fun wrap(result: T, weplanLocationSettings: WeplanLocationSettings): WeplanLocationResultReadable
}
