/*
 * Text matched by isGMSException against a throwable's message and first stack frame.
 */
@file:JvmName("GmsExceptionUtilsKt")

package io.vallelin.common.utils

const val RESULTS_HAVE_ALREADY_BEEN_SET = "Results have already been set"

const val COM_GOOGLE_ANDROID_GMS = "com.google.android.gms"
