package com.welnevo

import android.os.Build

class DeviceSdk(val sdkInt: Int) {
    /** Transient job extras, which the SDK's jobs carry their task in, came with API 26. */
    fun supportsJobScheduler(): Boolean = sdkInt >= Build.VERSION_CODES.O

    fun isNewApi(): Boolean = sdkInt >= Build.VERSION_CODES.R

    fun isNewestApi(): Boolean = sdkInt >= Build.VERSION_CODES.S
}
