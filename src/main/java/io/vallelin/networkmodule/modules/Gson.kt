package io.vallelin.networkmodule.modules

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * The library's Gson: lenient parsing, and NaN and Infinity serialize instead of throwing.
 */
internal fun createGson(): Gson = GsonBuilder().setLenient().serializeSpecialFloatingPointValues().create()
