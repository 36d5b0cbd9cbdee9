package com.zalrobex.sdk.core.domain.serializer.converter

/**
 * Runs the block on the receiver with one argument and gives the receiver back.
 */
internal inline fun <T, A> T.applyWith(argument: A, block: T.(A) -> Unit): T {
    block(argument)
    return this
}
