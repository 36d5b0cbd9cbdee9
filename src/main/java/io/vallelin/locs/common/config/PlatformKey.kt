package io.vallelin.locs.common.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Serializable so it can travel in Intents or Bundles; the field maps to the JSON key "android".
 */
data class PlatformKey(

        @SerializedName("android")
        var android: String? = null
) : Serializable
