package com.zalrobex.utils.location.repository.datasource

interface ClientPermissionChecker {
    fun hasLocationPermission(): Boolean
}
