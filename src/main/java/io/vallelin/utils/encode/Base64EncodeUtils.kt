/*
 * Encodes strings and byte arrays to Base64 and decodes Base64 strings, using NO_WRAP by default
 * so there are no line breaks.
 */
@file:JvmName("Base64EncodeUtils")

package io.vallelin.utils.encode

import android.util.Base64

fun String.encodeToBase64(flag: Int = Base64.NO_WRAP) =
        Base64.encodeToString(this.toByteArray(), flag)

fun ByteArray.encodeToBase64(flag: Int = Base64.NO_WRAP) =
        Base64.encodeToString(this, flag)

fun String.decodeBase64(flag: Int = Base64.NO_WRAP) =
        Base64.decode(this.toByteArray(), flag)
