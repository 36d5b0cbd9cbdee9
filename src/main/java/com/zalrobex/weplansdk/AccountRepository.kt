package com.zalrobex.weplansdk

interface AccountRepository<T : WeplanAccount> {
    fun get(): T?
    fun save(data: T)
}
