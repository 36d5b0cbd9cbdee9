/*
 * API-level checks that default to the running device's SDK_INT but take an explicit value for
 * tests.
 */
@file:JvmName("AndroidApiUtils")

package io.vallelin.common.utils

import android.os.Build

fun is17AndAbove(currentSdkInt: Int = Build.VERSION.SDK_INT) = currentSdkInt >= 17

fun is18AndAbove(currentSdkInt: Int = Build.VERSION.SDK_INT) = currentSdkInt >= 18

/**
 * The range is inclusive, so 18, 19 and 20 are true and 21 is false.
 */
fun is18AndBelow21(currentSdkInt: Int = Build.VERSION.SDK_INT) =
        currentSdkInt in 18..20

/**
 * Shares its rule with isLollipopAndAbove: 21 or higher.
 */
fun is21AndAbove(currentSdkInt: Int = Build.VERSION.SDK_INT) =
        isLollipopAndAbove(currentSdkInt)

fun isBelow21(currentSdkInt: Int = Build.VERSION.SDK_INT) =
        currentSdkInt < 21

fun isBelowOreo(currentSdkInt: Int = Build.VERSION.SDK_INT) =
        currentSdkInt < 26

fun isLollipopAndAbove(currentSdkInt: Int = Build.VERSION.SDK_INT) =
        currentSdkInt >= 21

fun isOreoAndAbove(currentSdkInt: Int = Build.VERSION.SDK_INT) =
        currentSdkInt >= 26
