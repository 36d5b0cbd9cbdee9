package io.vallelin.locs.utils

import android.os.Build

object AndroidApiHelper {

    @JvmStatic
    @JvmOverloads
    fun isApiLevel21AndAbove(currentSdkInt: Int = Build.VERSION.SDK_INT): Boolean = currentSdkInt >= 21
}
