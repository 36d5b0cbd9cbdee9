package com.zalrobex.utils.async

/**
 * Background work for the SDK: doAsync runs a block on a shared pool, and uiThread inside it runs
 * a block on the main looper with the same receiver.
 */
class AsyncContext<T> internal constructor(val receiver: T)
