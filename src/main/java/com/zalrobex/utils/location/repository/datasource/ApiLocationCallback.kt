package com.zalrobex.utils.location.repository.datasource

interface ApiLocationCallback<T> {
    fun onLocationResult(result: T)
    fun onLocationAvailabilityChange(available: Boolean)
}
