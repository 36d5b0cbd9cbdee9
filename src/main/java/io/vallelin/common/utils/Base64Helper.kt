/*
 * Base64 helpers that default to NO_WRAP, so output has no line breaks; strings are turned into
 * bytes with Kotlin's UTF-8 default.
 */
@file:JvmName("Base64Helper")

package io.vallelin.common.utils

import android.util.Base64

fun String.decodeBase64(
    flag: Int = Base64.NO_WRAP
) = Base64.decode(toByteArray(), flag)

fun String.encodeToBase64(
    flag: Int = Base64.NO_WRAP
) = Base64.encodeToString(toByteArray(), flag)

fun ByteArray.encodeToBase64(
    flag: Int = Base64.NO_WRAP
) = Base64.encodeToString(this, flag)
