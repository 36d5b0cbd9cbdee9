/*
 * Keeps a random UUID for each installation in private shared preferences, creating it on first
 * request and reading it back afterwards. The preferences file name and the key inside it are the
 * same string.
 */
@file:JvmName("InstallationIdUtils")

package io.vallelin.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.VisibleForTesting
import java.util.UUID

const val INSTALL_ID_KEY = "xm.installId"

/**
 * Returns null when no ID has been stored yet.
 */
@VisibleForTesting
fun currentInstallId(
        context: Context,
        sharedPreferences: SharedPreferences = provideInstallationSharedPrefs(
            context
        )
): String? = sharedPreferences.getString(INSTALL_ID_KEY, null)

@SuppressLint("ApplySharedPref")
fun currentInstallIdAndGenerateIfNeeded(context: Context): String {
    val sharedPrefs = provideInstallationSharedPrefs(context)

    var currentInstallId = currentInstallId(context, sharedPrefs)
    if (currentInstallId == null) {

        currentInstallId = UUID.randomUUID().toString()

        sharedPrefs.edit()
                .putString(INSTALL_ID_KEY, currentInstallId)
                .commit() //SYNCHRONOUS!
    }
    return currentInstallId
}

fun provideInstallationSharedPrefs(context: Context) =
        context.getSharedPreferences(INSTALL_ID_KEY, Context.MODE_PRIVATE)
