package com.zalrobex.utils.location.repository.datasource

interface LocationSettingsDataSource<T> {
    fun get(): T
    fun update(settings: T)
}
