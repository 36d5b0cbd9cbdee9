/*
 * Checks the running device's API level against fixed version codes, and has a private helper that
 * turns a nullable string into an enum constant.
 */
@file:JvmName("Utils")

package io.vallelin.utils

import android.os.Build

/**
 * Yields null for a null receiver and for a name that matches no constant, because enumValueOf
 * throws IllegalArgumentException in that case.
 */
private inline fun <reified E : Enum<E>> String?.asEnumValueOf(): E? = this?.let {
    try {
        enumValueOf<E>(this)
    } catch (exception: IllegalArgumentException) {
        null
    }
}

fun isBelowApi18(): Boolean {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2
}

/**
 * True only for API 18, 19 and 20, since LOLLIPOP is 21.
 */
fun is18Through20(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
            Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
}

fun is21AndAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}

fun is23AndAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}

fun is18AndAbove(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
}

fun isAtLeastJellyBeanMr1(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
}
