package io.vallelin.locs.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location

import io.vallelin.locs.common.utils.getLastKnownLocationOfAnyProviders

object LocationUtils {

    /**
     * The most accurate last known location of the last hour, or null (also without permission).
     */
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun provideMostRecentLocation(context: Context): Location? =
        getLastKnownLocationOfAnyProviders(context)
}
