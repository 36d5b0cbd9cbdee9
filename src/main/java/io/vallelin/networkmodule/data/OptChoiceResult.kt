/*
 * Holds a success flag plus an optional throwable, null by default.
 */
package io.vallelin.networkmodule.data

data class OptChoiceResult(val success: Boolean, val throwable: Throwable? = null)
