package io.vallelin.networkmodule.network.optant

import com.google.gson.annotations.SerializedName
import io.vallelin.networkmodule.data.Policy

/**
 * The stored consent of an advertiser id.
 */
data class ConsentedStatus(@SerializedName("policy") val policy: Policy? = null)
