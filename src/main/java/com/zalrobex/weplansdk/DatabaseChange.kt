package com.zalrobex.weplansdk

/**
 * One step of a database's schema (the change that upgrades into one version).
 */
interface DatabaseChange {
    fun migrate()
}
