package com.zalrobex.sdk.core.repository.identity.device

import android.os.Build

object OSVersionUtils {
    fun isGreaterOrEqualThanLollipop(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    fun isGreaterOrEqualThanMarshmallow(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    fun isGreaterOrEqualThanNougat(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
    fun isGreaterOrEqualThanPie(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    fun isGreaterOrEqualThanQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    fun isGreaterOrEqualThanT(): Boolean = Build.VERSION.SDK_INT >= 33
}
