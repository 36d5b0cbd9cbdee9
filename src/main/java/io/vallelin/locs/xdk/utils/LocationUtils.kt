/*
 * Builds a LocXEntityUtils from one context, which also creates its LocDataHelper and an
 * Ipv46Utils given true for both flags.
 */
package io.vallelin.locs.xdk.utils

import android.content.Context
import io.vallelin.common.utils.Ipv46Utils
import io.vallelin.common.utils.LocDataHelper
import io.vallelin.persistence.utils.LocXEntityUtils

fun provideLocXEntityUtils(context: Context): LocXEntityUtils {
    return LocXEntityUtils(context, LocDataHelper(context), Ipv46Utils(context, true, true))
}
