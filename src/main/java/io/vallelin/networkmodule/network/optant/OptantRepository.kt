/*
 * Shared preference keys and a log tag used by the optants repository.
 */
package io.vallelin.networkmodule.network.optant

const val KEY_EU_COUNTRIES = "key:eu_countries"
const val KEY_LAST_SAVED = "key:last_saved"

val TAG = OptantsRepository::class.java.simpleName
